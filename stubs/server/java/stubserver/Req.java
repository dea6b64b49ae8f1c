package stubserver;

import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.HttpCookie;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One request: its decoded path parameters, its body and its session. */
public class Req {
    final StubServer server;
    final HttpExchange exchange;
    final byte[] body;
    final Map<String, String> params = new HashMap<>();

    Req(StubServer server, HttpExchange exchange, byte[] body) {
        this.server = server;
        this.exchange = exchange;
        this.body = body;
    }

    /** A path parameter, URL-decoded. */
    public String path(String name) {
        return params.get(name);
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The JSON body as a map (empty when there is no body). */
    public Map<String, Object> json() throws IOException {
        return body.length == 0 ? new HashMap<>() : StubServer.JSON.readValue(body, new TypeReference<Map<String, Object>>() { });
    }

    /** The logged-in user's id, or a 403 failure. */
    public String userId() throws ApiError {
        String userId = server.db.sessionUser(token());
        if (userId == null) {
            throw new ApiError(403, -1, "登录已失效，请重新登录");
        }
        return userId;
    }

    /** The user's row in the users table. */
    public Map<String, Object> user() throws ApiError {
        return server.db.find("users", "uid", userId());
    }

    private String token() {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            return auth.substring(7);
        }
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String part : header.split(";")) {
                    List<HttpCookie> parsed = HttpCookie.parse(part.trim());
                    if (!parsed.isEmpty() && "SESSION".equals(parsed.get(0).getName())) {
                        return parsed.get(0).getValue();
                    }
                }
            }
        }
        return null;
    }

    /** Adds a response header, such as Set-Cookie. */
    public void header(String name, String value) {
        exchange.getResponseHeaders().add(name, value);
    }
}
