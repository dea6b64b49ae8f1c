/*
 * Serves the app's account calls from Db's tables. Passwords, gesture patterns and the face-login
 * ID number and name arrive RSA-encrypted and are decrypted here. Each login that passes goes
 * through loginResponse, which opens two sessions, one for the access token and one for the
 * refresh token.
 */
package stubserver;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Accounts: password, face, union-token and gesture login, the name behind an account, registration
 * and the insurance types it offers. Face photos are files under data/faces (users.face); a union
 * token is one that the union login handed out (table jistokens); gestures are kept per device
 * (users.gestures: device id to the pattern's point numbers).
 */
class AccountRoutes {

    static void register(StubServer s) {
        s.route("POST", "/base/login/v1.0/{username}/{password}.action", req -> {
            Map<String, Object> user = account(s.db, req.path("username"));
            String password = Db.decryptRsa(req.path("password"));
            if (user == null || password == null || !password.equals(user.get("password"))) {
                throw ApiError.user("账号或密码错误");
            }
            return loginResponse(s.db, req, user);
        });
        s.route("POST", "/base/login/v2.0/findName/{idNumber}.action", req -> {
            Map<String, Object> user = account(s.db, req.path("idNumber"));
            if (user == null) {
                throw ApiError.user("该账号尚未注册");
            }
            return user.get("username");
        });
        s.route("POST", "/base/login/v1.1/registUser/{verfCode}.action", req -> {
            if (!"009527".equals(req.path("verfCode"))) {
                throw ApiError.user("验证码错误");
            }
            Map<String, Object> body = req.json();
            String password = Db.decryptRsa(String.valueOf(body.get("password")));
            if (password == null) {
                throw ApiError.user("密码无法识别");
            }
            if (account(s.db, (String) body.get("idNumber")) != null || account(s.db, (String) body.get("phone")) != null) {
                throw ApiError.user("该身份证号或手机号已注册");
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("uid", "u" + (1001 + s.db.table("users").size()));
            user.put("username", body.get("username"));
            user.put("idNumber", body.get("idNumber"));
            user.put("phone", body.get("phone"));
            user.put("password", password);
            user.put("userLevel", "0");
            user.put("siTypeCode", body.get("siTypeCode"));
            Map<String, Object> type = s.db.find("sitypes", "code", body.get("siTypeCode"));
            user.put("siTypeName", type == null ? null : type.get("name"));
            s.db.table("users").add(user);
            return "OK";
        });
        s.route("POST", "/base/sitype/v1.0/list/{cityId}/{flag}.action", req -> s.db.where("sitypes", "cityId", req.path("cityId")));
        s.route("POST", "/base/facelogin/checkface.action", req -> {
            Map<String, Object> user = account(s.db, Db.decryptRsa(String.valueOf(req.json().get("idNumber"))));
            if (user == null) {
                throw ApiError.user("该账号尚未注册");
            }
            boolean hasFace = faceOf(user).isFile();
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("status", hasFace ? "1" : "0");
            result.put("message", hasFace ? null : "您尚未采集人脸照片，请使用其他方式登录");
            return result;
        });
        s.route("POST", "/base/facelogin/comparefacelogin.action", req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> user = account(s.db, Db.decryptRsa(String.valueOf(body.get("idNumber"))));
            if (user == null || !user.get("username").equals(Db.decryptRsa(String.valueOf(body.get("name"))))) {
                throw ApiError.user("姓名与账号不符");
            }
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(String.valueOf(body.get("image")));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            // Face login here passes only when the decoded image is byte-for-byte the photo on
            // file, and an undecodable image counts as empty; a face-comparison service judges
            // likeness instead.
            if (!faceOf(user).isFile() || !Arrays.equals(image, Files.readAllBytes(faceOf(user).toPath()))) {
                throw ApiError.user("人脸比对未通过，请重试");
            }
            return loginResponse(s.db, req, user);
        });
        s.route("POST", "/base/linyi/login/v1.0/{token}.action", req -> {
            Map<String, Object> union = s.db.find("jistokens", "token", req.path("token"));
            Map<String, Object> user = union == null ? null : account(s.db, (String) union.get("idNumber"));
            if (user == null) {
                throw ApiError.user("登录凭证无效，请重新登录");
            }
            return loginResponse(s.db, req, user);
        });
        s.route("POST", "/base/login/v1.1/device/{username}/{patternPwd}/{deviceId}.action", req -> {
            Map<String, Object> user = account(s.db, req.path("username"));
            Object gestures = user == null ? null : user.get("gestures");
            String pattern = Db.decryptRsa(req.path("patternPwd"));
            if (!(gestures instanceof Map) || pattern == null || !pattern.equals(((Map<?, ?>) gestures).get(req.path("deviceId")))) {
                throw ApiError.user("手势密码错误");
            }
            return loginResponse(s.db, req, user);
        });
    }

    /** The user's face photo on file (it may not exist). */
    static File faceOf(Map<String, Object> user) {
        return new File(StubServer.DATA, "faces/" + user.get("face"));
    }

    /** The user whose ID number or mobile number is the account. */
    static Map<String, Object> account(Db db, String account) {
        Map<String, Object> user = db.find("users", "idNumber", account);
        return user != null ? user : db.find("users", "phone", account);
    }

    /** Opens a session for the user and answers LoginResponseData; the token also goes out as a cookie. */
    static Map<String, Object> loginResponse(Db db, Req req, Map<String, Object> user) {
        String token = db.newSession((String) user.get("uid"));
        req.header("Set-Cookie", "SESSION=" + token + "; Path=/");
        Map<String, Object> u = new LinkedHashMap<>();
        for (String key : new String[]{"username", "idNumber", "phone", "siTypeCode"}) {
            u.put(key, user.get(key));
        }
        u.put("sitype", !"999999999".equals(user.get("siTypeCode")));
        Map<String, Object> loginData = new LinkedHashMap<>();
        loginData.put("access_token", token);
        loginData.put("refresh_token", db.newSession((String) user.get("uid")));
        loginData.put("expires_in", 7200);
        loginData.put("user", u);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("loginData", loginData);
        result.put("comMemberInfo", user.get("comMemberInfo"));
        result.put("uid", user.get("uid"));
        result.put("userLevel", user.get("userLevel"));
        result.put("siTypeCode", user.get("siTypeCode"));
        result.put("siTypeName", user.get("siTypeName"));
        return result;
    }
}
