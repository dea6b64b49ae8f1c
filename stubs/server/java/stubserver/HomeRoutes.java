package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The home screen: banners and the unread count, the city's menu and all its functions, news, the notice.
 * Seeded addresses begin with "/" and go out absolute, on the host the request came to.
 */
class HomeRoutes {

    static void register(StubServer s) {
        s.route("POST", "/base/home/v1.0/homePage/{cityid}.do", req -> homePage(s.db, req, req.userId()));
        s.route("POST", "/base/home/v1.0/homePage/{cityid}.action", req -> homePage(s.db, req, null));
        s.route("POST", "/base/home/v1.0/diyEntry/{cityid}.action", req -> entries(s.db, req, true));
        s.route("POST", "/base/home/v1.0/allEntry/{cityid}.action", req -> entries(s.db, req, false));
        s.route("POST", "/base/home/v1.0/news/{cityid}.action", req -> s.db.where("news", "cityId", req.path("cityid")));
        s.route("POST", "/base/home/v1.0/notice/{cityid}.action", req -> {
            List<Map<String, Object>> notices = s.db.where("notices", "cityId", req.path("cityid"));
            return notices.isEmpty() ? null : absolute(req, notices.get(notices.size() - 1), "detailUrl");
        });
    }

    private static Map<String, Object> homePage(Db db, Req req, String userId) {
        Map<String, Object> page = new LinkedHashMap<>();
        List<Map<String, Object>> banners = db.where("banners", "cityId", req.path("cityid"));
        if (!banners.isEmpty()) {
            // A city without banners gets no banner list at all.
            page.put("bannerList", banners.stream().map(b -> absolute(req, absolute(req, b, "imageUrl"), "detailUrl")).collect(Collectors.toList()));
        }
        page.put("unReadMsgCnt", userId == null ? 0 : MessageRoutes.unread(db, userId));
        return page;
    }

    /** The city's functions in their order: the home menu's, or all of them. */
    private static List<Map<String, Object>> entries(Db db, Req req, boolean menuOnly) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> entry : db.where("entries", "cityId", req.path("cityid"))) {
            if (!menuOnly || Boolean.TRUE.equals(entry.get("diy"))) {
                list.add("3".equals(entry.get("eventType")) ? absolute(req, entry, "eventContent") : entry);
            }
        }
        list.sort((a, b) -> ((Integer) a.get("orders")) - ((Integer) b.get("orders")));
        return list;
    }

    /** A copy of the row whose field, when it begins with "/", is made absolute on the request's host. */
    static Map<String, Object> absolute(Req req, Map<String, Object> row, String field) {
        Map<String, Object> copy = new LinkedHashMap<>(row);
        Object value = row.get(field);
        if (value instanceof String && ((String) value).startsWith("/")) {
            copy.put(field, "http://" + req.exchange.getRequestHeaders().getFirst("Host") + value);
        }
        return copy;
    }
}
