package stubserver;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.crypto.Cipher;

/**
 * The stand-in's state: one table per seed file data/NAME.json (a JSON array of rows), and the
 * sessions that logins hand out. Rows are plain maps, changed in place by the handlers.
 */
public class Db {

    private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    synchronized void load() {
        tables.clear();
        sessions.clear();
        File[] files = StubServer.DATA.listFiles((dir, name) -> name.endsWith(".json"));
        for (File file : Objects.requireNonNull(files)) {
            try {
                List<Map<String, Object>> rows = StubServer.JSON.readValue(file, new TypeReference<List<Map<String, Object>>>() { });
                tables.put(file.getName().replace(".json", ""), new ArrayList<>(rows));
            } catch (IOException e) {
                throw new IllegalStateException("bad seed file " + file, e);
            }
        }
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Rows whose field equals the value (compared as text). */
    public List<Map<String, Object>> where(String table, String field, Object value) {
        return table(table).stream().filter(row -> Objects.equals(String.valueOf(row.get(field)), String.valueOf(value)))
                .collect(Collectors.toList());
    }

    /** The first row whose field equals the value, or null. */
    public Map<String, Object> find(String table, String field, Object value) {
        List<Map<String, Object>> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A new session for the user; returns its token. */
    public String newSession(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    public String sessionUser(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Decrypts text that the app encrypted with PasswordUtil.encryptByRSA; null when it can't. */
    public static String decryptRsa(String base64) {
        try {
            byte[] key = Base64.getMimeDecoder().decode(new String(Files.readAllBytes(new File(StubServer.DATA, "rsa_private_key.txt").toPath()), StandardCharsets.US_ASCII));
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
