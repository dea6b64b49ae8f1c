package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** Accounts: password login, the name behind an account, registration. */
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
