package stubserver;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The insured persons of an account (self and family members). */
class InsuranceRoutes {

    /** How many persons one account may hold. */
    static final int MAX_PERSONS = 5;

    static void register(StubServer s) {
        s.route("POST", "/base/bindcard/v1.0/list.do", req -> persons(s.db, req.userId()));
        s.route("POST", "/base/bindcard/v1.0/enableBindNum.action", req -> MAX_PERSONS);
        s.route("POST", "/base/bindcard/v1.0/getAuthPerson/{idCardNo}.do", req -> {
            String userId = req.userId();
            // Someone else's authenticated person with this ID number, or nobody (an empty answer).
            return s.db.where("persons", "idCardNo", req.path("idCardNo")).stream()
                    .filter(p -> Boolean.TRUE.equals(p.get("auth")) && !userId.equals(p.get("uid")))
                    .findFirst().orElse(null);
        });
    }

    static List<Map<String, Object>> persons(Db db, String userId) {
        return db.where("persons", "uid", userId).stream().collect(Collectors.toList());
    }
}
