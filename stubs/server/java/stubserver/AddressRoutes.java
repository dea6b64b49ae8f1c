package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's delivery addresses: the list of a city, one by id, add, update and delete. The app calls them
 * on the base and on the store address, so both serve the same rows.
 */
class AddressRoutes {

    private static final String[] FIELDS = {"name", "phone", "regionid", "lbsAddr", "address", "lat", "lng", "def"};

    static void register(StubServer s) {
        for (String prefix : new String[]{"/base", "/store"}) {
            // The path's cityid is compared with the row's cityId by String.equals, so a row
            // matches only when its cityId is that same text; a row whose region named no city
            // (cityId null) never appears in any city's list.
            s.route("POST", prefix + "/address/v1.0/list/{cityid}.do", req -> {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> row : s.db.where("addresses", "uid", req.userId())) {
                    if (req.path("cityid").equals(row.get("cityId"))) {
                        list.add(row);
                    }
                }
                return list;
            });
            s.route("POST", prefix + "/address/v1.0/get/{aid}.do", req -> mine(s.db, req, req.path("aid")));
            s.route("POST", prefix + "/address/v1.0/{type}.do", req -> {
                Map<String, Object> body = req.json();
                switch (req.path("type")) {
                    case "add":
                        Map<String, Object> row = new LinkedHashMap<>();
                        // The id comes from the table's size: with 3 rows the new address gets
                        // "a4".
                        row.put("aid", "a" + (s.db.table("addresses").size() + 1));
                        row.put("uid", req.userId());
                        // Every one of the eight FIELDS is written, and one absent from the body
                        // is stored as null.
                        copy(body, row);
                        row.put("cityId", cityOf(s.db, (String) body.get("regionid")));
                        s.db.table("addresses").add(row);
                        return row;
                    case "update":
                        // body.get("aid") is cast to String, so the id must arrive as JSON text.
                        Map<String, Object> old = mine(s.db, req, (String) body.get("aid"));
                        if (old == null) {
                            throw ApiError.user("地址不存在");
                        }
                        copy(body, old);
                        old.put("cityId", cityOf(s.db, (String) body.get("regionid")));
                        return "OK";
                    case "delete":
                        // mine gives null for a missing or foreign address, and removing null from
                        // the list returns false, so both cases give the same user error.
                        if (!s.db.table("addresses").remove(mine(s.db, req, (String) body.get("aid")))) {
                            throw ApiError.user("地址不存在");
                        }
                        return "OK";
                    default:
                        // An unknown operation is answered with HTTP 404 and errorCode 404, unlike
                        // the user errors (400, errorCode 1).
                        throw new ApiError(404, 404, "没有这个操作: " + req.path("type"));
                }
            });
        }
        registerRest(s);
    }

    /**
     * The same addresses as one REST resource, for the pages that call through the app's network proxy (they send
     * the session token they got from the app as "Authorization: Bearer ...").
     */
    static void registerRest(StubServer s) {
        String path = "/base/address/v2.0/addresses";
        s.route("GET", path, req -> s.db.where("addresses", "uid", req.userId()));
        s.route("POST", path, req -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("aid", "a" + (s.db.table("addresses").size() + 1));
            row.put("uid", req.userId());
            copy(req.json(), row);
            row.put("cityId", cityOf(s.db, (String) row.get("regionid")));
            s.db.table("addresses").add(row);
            // For example, the new row "a4" is announced as /base/address/v2.0/addresses/a4.
            req.header("Location", path + "/" + row.get("aid"));
            return row;
        });
        s.route("PUT", path + "/{aid}", req -> {
            Map<String, Object> row = mine(s.db, req, req.path("aid"));
            if (row == null) {
                // The REST routes report a missing address as 404 with errorCode 4, not as a user
                // error.
                throw new ApiError(404, 4, "地址不存在");
            }
            copy(req.json(), row);
            row.put("cityId", cityOf(s.db, (String) row.get("regionid")));
            return row;
        });
        s.route("DELETE", path + "/{aid}", req -> {
            if (!s.db.table("addresses").remove(mine(s.db, req, req.path("aid")))) {
                throw new ApiError(404, 4, "地址不存在");
            }
            return null;
        });
    }

    /** The user's address with this id, or null. */
    private static Map<String, Object> mine(Db db, Req req, String aid) throws ApiError {
        Map<String, Object> row = db.find("addresses", "aid", aid);
        // An address "a2" that belongs to another uid gives null here, exactly as if it did not
        // exist.
        return row != null && req.userId().equals(row.get("uid")) ? row : null;
    }

    /**
     * The copy overwrites every field, so an update whose body leaves a field out clears that
     * field.
     */
    private static void copy(Map<String, Object> from, Map<String, Object> to) {
        for (String field : FIELDS) {
            to.put(field, from.get(field));
        }
    }

    /** The id of the city whose name the region holds, or null. */
    private static Object cityOf(Db db, String region) {
        // The first city in table order whose name occurs inside the region text wins: a region
        // string that contains a city's name yields that city's cityId, and a null region yields
        // null.
        for (Map<String, Object> city : db.table("cities")) {
            if (region != null && region.contains((String) city.get("name"))) {
                return city.get("cityId");
            }
        }
        return null;
    }
}
