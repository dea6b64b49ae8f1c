package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * The insured persons of an account (self and family members), their real-name authentication by
 * face token, and the electronic social-security card: signing through the ministry platform (the
 * sign string the e-card SDK is opened with) and the offline codes of table ecardcodes (a card's
 * offline password, type "1", or an authorisation code, type "0"). Social-security cards are in
 * table sicards; face tokens handed out are kept in table facetokens until used, by an
 * authentication or a pay password's reset.
 */
class InsuranceRoutes {

    /** How many persons one account may hold. */
    static final int MAX_PERSONS = 5;

    static void register(StubServer s) {
        s.route("POST", "/base/bindcard/v1.0/list.do", req -> persons(s.db, req.userId()));
        s.route("POST", "/base/bindcard/v1.0/enableBindNum.action", req -> MAX_PERSONS);
        s.route("POST", "/base/bindcard/v1.0/getAuthPerson/{idCardNo}.do", req -> authenticatedElsewhere(s.db, req.path("idCardNo"), req.userId()));
        s.route("POST", "/base/bindcard/v1.0/add.do", req -> {
            Map<String, Object> body = req.json();
            List<Map<String, Object>> persons = persons(s.db, req.userId());
            if (persons.size() >= MAX_PERSONS) {
                throw ApiError.user("家庭成员数量已达上限");
            }
            if (persons.stream().anyMatch(p -> p.get("idCardNo").equals(body.get("idCardNo")))) {
                throw ApiError.user("该人员已添加");
            }
            Map<String, Object> person = new LinkedHashMap<>();
            person.put("id", "p" + (s.db.table("persons").size() + 1));
            person.put("uid", req.userId());
            for (String key : new String[]{"name", "idCardNo", "relation"}) {
                person.put(key, body.get(key));
            }
            person.put("def", false);
            person.put("auth", false);
            s.db.table("persons").add(person);
            return person;
        });
        s.route("POST", "/base/bindcard/v1.0/update.do", req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> person = person(s.db, req, String.valueOf(body.get("id")));
            if (persons(s.db, req.userId()).stream().anyMatch(p -> p != person && p.get("idCardNo").equals(body.get("idCardNo")))) {
                throw ApiError.user("该人员已添加");
            }
            for (String key : new String[]{"name", "idCardNo", "relation"}) {
                person.put(key, body.get(key));
            }
            return "OK";
        });
        s.route("POST", "/base/bindcard/v2.0/getPersonCardList/{idCardNo}/{name}.do", req -> cards(s.db, req.path("idCardNo"))
                .stream().filter(c -> c.get("name").equals(req.path("name"))).collect(Collectors.toList()));
        s.route("POST", "/base/bindcard/v2.0/updatePass/{personId}/{oldPass}/{payPassword}.do", req -> {
            Map<String, Object> person = person(s.db, req, req.path("personId"));
            if (!String.valueOf(person.get("payPassword")).equals(Db.decryptRsa(req.path("oldPass")))) {
                throw ApiError.user("原支付密码错误");
            }
            person.put("payPassword", payPassword(req));
            return "OK";
        });

        // Real-name authentication: a face token for one of the account's persons, then the flag.
        s.route("POST", "/base/face/v2.0/photo/compare.do", req -> {
            Map<String, Object> body = req.json();
            boolean known = persons(s.db, req.userId()).stream()
                    .anyMatch(p -> p.get("idCardNo").equals(body.get("idNumber")) && p.get("name").equals(body.get("name")));
            if (!known) {
                throw ApiError.user("姓名与身份证号不符");
            }
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("token", UUID.randomUUID().toString().replace("-", ""));
            token.put("idCardNo", body.get("idNumber"));
            s.db.table("facetokens").add(token);
            return token;
        });
        // The face capture's result for a token: passed while the token is unused.
        s.route("POST", "/base/face/v2.0/photo/compare/result/{reqId}.do", req -> {
            Map<String, Object> result = new LinkedHashMap<>();
            boolean known = s.db.find("facetokens", "token", req.path("reqId")) != null;
            result.put("result", known ? 1 : 0);
            result.put("reason", known ? null : "人脸识别未通过，请重新认证");
            return result;
        });
        s.route("POST", "/base/bindcard/v2.0/resetPass/{personId}/{faceToken}/{payPassword}.do", req -> {
            Map<String, Object> person = person(s.db, req, req.path("personId"));
            useFaceToken(s.db, req, person);
            person.put("payPassword", payPassword(req));
            return "OK";
        });
        s.route("POST", "/base/face/v1.0/updateAuthFlag/{personId}/{faceToken}.do", req -> authByFace(s.db, req, true));
        s.route("POST", "/base/face/v1.0/updateAuthFlag/{personId}/{faceToken}/{payPassword}.do", req -> authByFace(s.db, req, false));
        s.route("POST", "/base/face/v1.0/updateAuthFlag/{personId}/{faceToken}/{payPassword}/{siCardNo}.do", req -> {
            Map<String, Object> person = person(s.db, req, req.path("personId"));
            if (cards(s.db, String.valueOf(person.get("idCardNo"))).stream().noneMatch(c -> c.get("sicardNo").equals(req.path("siCardNo")))) {
                throw ApiError.user("社保卡号与本人不符");
            }
            Object ok = authByFace(s.db, req, false);
            person.put("siCardNo", req.path("siCardNo"));
            return ok;
        });

        // The ministry e-card. The stand-in SDK has no screen and answers with the action the sign
        // string names: a person not yet signed signs (001) with a new sign number; a signed person's
        // page is shown and closed (002), unless the row holds the holder's choice on that page
        // (esscAction, such as 003 for cancelling his card), which is used once.
        // The ministry platform signs only those it holds a social-security card for (table sicards,
        // by ID number and name); the others take the provincial flow.
        s.route("POST", "/base/ecard/v1.0/isSignable.action", req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("signable", cards(s.db, String.valueOf(body.get("idNumber"))).stream().anyMatch(c -> c.get("name").equals(body.get("name"))));
            return answer;
        });
        s.route("POST", "/base/ecard/v1.0/sign/{method}/{kind}.do", req -> {
            Object idNo = req.json().get("idNo");
            Map<String, Object> person = persons(s.db, req.userId()).stream()
                    .filter(p -> p.get("idCardNo").equals(idNo)).findFirst().orElseThrow(() -> ApiError.user("未找到该参保人"));
            String signNo;
            String action;
            if (!Boolean.TRUE.equals(person.get("auth"))) {
                signNo = "SN-" + person.get("id");
                person.put("signing", signNo);
                action = "001";
            } else {
                signNo = String.valueOf(person.get("mgwId"));
                Object choice = person.remove("esscAction");
                action = choice != null ? String.valueOf(choice) : "002";
            }
            return "signNo=" + signNo + "&actionType=" + action;
        });
        s.route("POST", "/base/ecard/v1.0/bind.do", req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> person = person(s.db, req, String.valueOf(body.get("id")));
            Object valid = body.get("validRequest");
            Object signNo = valid instanceof Map ? ((Map<?, ?>) valid).get("signNo") : null;
            if (signNo == null || !signNo.equals(person.get("signing"))) {
                throw ApiError.user("签发号无效");
            }
            person.remove("signing");
            person.put("mgwId", signNo);
            authenticate(person, true);
            return person;
        });
        s.route("POST", "/base/ecard/v1.0/unbind/{personId}.do", req -> {
            unbind(person(s.db, req, req.path("personId")));
            return "OK";
        });

        // The local e-card by offline code.
        s.route("POST", "/base/ecard/v1.0/signByCode/{personId}/{code}/{payPassword}/{type}.do", req -> {
            Map<String, Object> person = codePerson(s.db, req, req.path("type"));
            person.put("payPassword", payPassword(req));
            authenticate(person, true);
            return person;
        });
        s.route("POST", "/base/ecard/v1.0/signByCodeOwn/{personId}/{code}/{type}.do", req -> {
            Map<String, Object> person = codePerson(s.db, req, req.path("type"));
            authenticate(person, false);
            return person;
        });
        s.route("POST", "/base/ecard/v1.0/resetPassByCode/{personId}/{code}/{payPassword}.do", req -> {
            codePerson(s.db, req, null).put("payPassword", payPassword(req));
            return "OK";
        });
        s.route("POST", "/base/ecard/v1.0/unbindByCode/{personId}/{code}.do", req -> {
            unbind(codePerson(s.db, req, null));
            return "OK";
        });
    }

    static List<Map<String, Object>> persons(Db db, String userId) {
        return db.where("persons", "uid", userId).stream().collect(Collectors.toList());
    }

    /** Someone else's authenticated person with this ID number, or nobody (null). */
    static Map<String, Object> authenticatedElsewhere(Db db, String idCardNo, String userId) {
        return db.where("persons", "idCardNo", idCardNo).stream()
                .filter(p -> Boolean.TRUE.equals(p.get("auth")) && !userId.equals(p.get("uid")))
                .findFirst().orElse(null);
    }

    /** The account's person with this id. */
    static Map<String, Object> person(Db db, Req req, String id) throws ApiError {
        String userId = req.userId();
        return db.where("persons", "id", id).stream().filter(p -> userId.equals(p.get("uid")))
                .findFirst().orElseThrow(() -> ApiError.user("未找到该参保人"));
    }

    static List<Map<String, Object>> cards(Db db, String idCardNo) {
        return db.where("sicards", "idCardNo", idCardNo);
    }

    /** The new pay password in the path, RSA-encrypted: six characters. */
    static String payPassword(Req req) throws ApiError {
        String password = Db.decryptRsa(req.path("payPassword"));
        if (password == null || password.length() != 6) {
            throw ApiError.user("支付密码须为6位");
        }
        return password;
    }

    /** Authenticated with the local scheme (si) or as self-paying. */
    static void authenticate(Map<String, Object> person, boolean si) {
        person.put("auth", true);
        person.put("sitype", si);
        person.put("siTypeCode", si ? "371300001" : "999999999");
        person.put("siTypeName", si ? "临沂社保" : "自费");
        person.put("authChannel", "1");
    }

    static void unbind(Map<String, Object> person) {
        person.put("auth", false);
        person.put("mgwId", null);
        person.put("authChannel", null);
    }

    /** The person in the path, if the code in the path is one of his offline codes (of this type, when given). */
    static Map<String, Object> codePerson(Db db, Req req, String type) throws ApiError {
        Map<String, Object> person = person(db, req, req.path("personId"));
        boolean valid = db.where("ecardcodes", "idCardNo", person.get("idCardNo")).stream()
                .anyMatch(c -> c.get("code").equals(req.path("code")) && (type == null || type.equals(c.get("type"))));
        if (!valid) {
            throw ApiError.user("脱机密码或授权码错误");
        }
        return person;
    }

    /** Uses up the face token in the path, which must have been handed out for this person's ID number. */
    static void useFaceToken(Db db, Req req, Map<String, Object> person) throws ApiError {
        Map<String, Object> token = db.find("facetokens", "token", req.path("faceToken"));
        if (token == null || !token.get("idCardNo").equals(person.get("idCardNo"))) {
            throw ApiError.user("人脸识别未通过，请重新认证");
        }
        db.table("facetokens").remove(token);
    }

    /** Face authentication with a token handed out for this person; self-paying without a pay password. */
    static Object authByFace(Db db, Req req, boolean own) throws ApiError {
        Map<String, Object> person = person(db, req, req.path("personId"));
        useFaceToken(db, req, person);
        if (authenticatedElsewhere(db, String.valueOf(person.get("idCardNo")), req.userId()) != null) {
            throw ApiError.user("该身份证号已被其他账号实名认证");
        }
        if (!own) {
            person.put("payPassword", payPassword(req));
        }
        authenticate(person, !own);
        return "OK";
    }
}
