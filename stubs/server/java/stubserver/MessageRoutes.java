package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The message centre: a user's message categories with unread counts, a category's messages page by page, a message's detail. */
class MessageRoutes {

    /** Messages per page. */
    static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        s.route("POST", "/base/message/v1.0/category.do", req -> {
            List<Map<String, Object>> mine = s.db.where("messages", "uid", req.userId());
            List<Map<String, Object>> categories = new ArrayList<>();
            // The categories that hold messages for this user, each with how many of them are unread.
            for (Map<String, Object> category : s.db.table("msgcategories")) {
                List<Map<String, Object>> in = inCategory(mine, String.valueOf(category.get("categoryId")));
                if (!in.isEmpty()) {
                    Map<String, Object> row = new LinkedHashMap<>(category);
                    row.put("unReadCount", in.stream().filter(m -> !Boolean.TRUE.equals(m.get("read"))).count());
                    categories.add(row);
                }
            }
            return categories;
        });
        s.route("POST", "/base/message/v1.0/list/{categoryid}/{pageno}.do", req -> {
            int pageNo = Integer.parseInt(req.path("pageno"));
            List<Map<String, Object>> list = inCategory(s.db.where("messages", "uid", req.userId()), req.path("categoryid")).stream()
                    .sorted(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("createDate"))).reversed())
                    .skip((long) (pageNo - 1) * PAGE_SIZE).limit(PAGE_SIZE)
                    .map(MessageRoutes::message).collect(Collectors.toList());
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("pageNo", pageNo);
            page.put("list", list);
            return page;
        });
        s.route("POST", "/base/message/v1.0/detail/{id}.do", req -> {
            Map<String, Object> message = s.db.find("messages", "id", req.path("id"));
            if (message == null || !req.userId().equals(message.get("uid"))) {
                throw ApiError.user("消息不存在");
            }
            message.put("read", true);
            return message(message);
        });
    }

    /** How many of the user's messages are unread. */
    static long unread(Db db, String userId) {
        return db.where("messages", "uid", userId).stream().filter(m -> !Boolean.TRUE.equals(m.get("read"))).count();
    }

    static List<Map<String, Object>> inCategory(List<Map<String, Object>> messages, String categoryId) {
        return messages.stream().filter(m -> categoryId.equals(String.valueOf(m.get("categoryId")))).collect(Collectors.toList());
    }

    /** A message as the app reads it: its date ("yyyy-MM-dd HH:mm:ss" in the seed) as milliseconds. */
    static Map<String, Object> message(Map<String, Object> row) {
        Map<String, Object> message = new LinkedHashMap<>(row);
        try {
            message.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(row.get("createDate"))).getTime());
        } catch (java.text.ParseException e) {
            throw new IllegalStateException("bad date in seed message " + row.get("id"), e);
        }
        return message;
    }
}
