package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Hospitals, their divisions, departments and doctors, the doctors' schedules, the department search
 * and the user's favourites (hospitals and doctors on /base, products and shops on /store).
 * A schedule row holds a day offset from today, so the seed stays bookable on any date; dates go
 * out as epoch milliseconds of local midnight.
 */
class MedicalRoutes {

    static final int PAGE_SIZE = 10;

    /** Doctor titles, highest first: the order of "title". */
    static final List<String> TITLES = Arrays.asList("主任医师", "副主任医师", "主治医师", "住院医师");

    static void register(StubServer s) {
        Db db = s.db;
        s.route("POST", "/base/hospital/v1.0/list/{cityid}.action", req -> db.where("hospitals", "cityId", req.path("cityid")));
        s.route("GET", "/base/hospital/v1.0/get/introduction/{hosid}.action", req -> {
            Map<String, Object> hospital = db.find("hospitals", "id", req.path("hosid"));
            if (hospital == null) {
                throw new ApiError(404, 404, "没有这家医院");
            }
            return htmlPage(hospital.get("name"), hospital.get("introduction"));
        });
        s.route("POST", "/base/division/v1.0/list/{hosid}.action", req -> db.where("divisions", "hosId", req.path("hosid")));
        s.route("POST", "/base/hisdept/v1.0/list/{hosid}/{divisionid}.action", req -> db.where("departments", "hosId", req.path("hosid"))
                .stream().filter(d -> String.valueOf(d.get("divisionId")).equals(req.path("divisionid"))).collect(Collectors.toList()));
        s.route("POST", "/base/doctor/v1.0/list/{type}/{deptid}/{order}/{pageno}.action", req -> {
            Object seeDate = req.json().get("seeDate");
            List<Map<String, Object>> doctors = db.where("doctors", "deptId", req.path("deptid")).stream()
                    .filter(d -> seeDate == null || scheduleDates(db, d.get("id")).contains(LocalDate.parse(seeDate.toString())))
                    .sorted(Comparator.comparing((Map<String, Object> d) -> TITLES.indexOf(d.get("title")))
                            .thenComparing(d -> ((Number) d.get("id")).longValue()))
                    .map(d -> doctor(db, d)).collect(Collectors.toList());
            return page(doctors, Integer.parseInt(req.path("pageno")));
        });
        s.route("POST", "/base/schedule/v1.0/list/day/{type}/{deptid}/{days}.action", req -> {
            LocalDate today = LocalDate.now();
            LocalDate last = today.plusDays(Integer.parseInt(req.path("days")));
            return deptDates(db, req.path("deptid")).stream().filter(d -> d.isAfter(today) && !d.isAfter(last))
                    .map(MedicalRoutes::millis).collect(Collectors.toList());
        });
        s.route("POST", "/base/schedule/v1.0/list/month/{deptid}/{year}/{month}.action", req -> {
            int year = Integer.parseInt(req.path("year"));
            int month = Integer.parseInt(req.path("month"));
            return deptDates(db, req.path("deptid")).stream().filter(d -> d.getYear() == year && d.getMonthValue() == month)
                    .map(MedicalRoutes::millis).collect(Collectors.toList());
        });
        s.route("POST", "/base/search/v1.0/search/{pageno}.action", req -> {
            Map<String, Object> filter = req.json();
            String keyword = filter.get("keyword") == null ? "" : filter.get("keyword").toString();
            List<Map<String, Object>> depts = db.table("departments").stream()
                    .filter(d -> d.get("name").toString().contains(keyword))
                    .filter(d -> String.valueOf(hospital(db, d).get("cityId")).equals(String.valueOf(filter.get("city"))))
                    .map(d -> {
                        Map<String, Object> dept = new LinkedHashMap<>(d);
                        dept.put("hosName", hospital(db, d).get("name"));
                        return dept;
                    }).collect(Collectors.toList());
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("depts", page(depts, Integer.parseInt(req.path("pageno"))));
            return result;
        });
        s.route("POST", "/base/favorhos/v1.0/list.do", req -> favorites(db, req.userId(), "hospital").stream()
                .map(f -> db.find("hospitals", "id", f.get("refId"))).collect(Collectors.toList()));
        s.route("POST", "/base/favordoctor/v1.0/list.do", req -> favorites(db, req.userId(), "doctor").stream()
                .map(f -> doctor(db, db.find("doctors", "id", f.get("refId")))).collect(Collectors.toList()));
        s.route("POST", "/store/favor/list/product/{pageno}.do", req -> page(favorites(db, req.userId(), "product").stream()
                .map(f -> f.get("item")).collect(Collectors.toList()), Integer.parseInt(req.path("pageno"))));
        s.route("POST", "/store/favor/list/shop/{pageno}.do", req -> page(favorites(db, req.userId(), "shop").stream()
                .map(f -> f.get("item")).collect(Collectors.toList()), Integer.parseInt(req.path("pageno"))));
    }

    /** A page with a heading and one paragraph, such as a hospital's introduction. */
    static StubServer.Raw htmlPage(Object title, Object text) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
        return new StubServer.Raw("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** One page of the rows: {pageNo, list}. */
    static Map<String, Object> page(List<?> rows, int pageNo) {
        int from = Math.min(rows.size(), (pageNo - 1) * PAGE_SIZE);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("pageNo", pageNo);
        page.put("list", rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
        return page;
    }

    static Map<String, Object> hospital(Db db, Map<String, Object> dept) {
        return db.find("hospitals", "id", dept.get("hosId"));
    }

    /** A doctor with the names of the department and hospital. */
    static Map<String, Object> doctor(Db db, Map<String, Object> row) {
        Map<String, Object> dept = db.find("departments", "id", row.get("deptId"));
        Map<String, Object> doctor = new LinkedHashMap<>(row);
        doctor.put("deptName", dept.get("name"));
        doctor.put("hosName", hospital(db, dept).get("name"));
        return doctor;
    }

    static List<LocalDate> scheduleDates(Db db, Object doctorId) {
        return db.where("schedules", "doctorId", doctorId).stream()
                .map(r -> LocalDate.now().plusDays(((Number) r.get("offset")).longValue())).collect(Collectors.toList());
    }

    /** The days on which some doctor of the department sees patients, in order. */
    static List<LocalDate> deptDates(Db db, String deptId) {
        return db.where("doctors", "deptId", deptId).stream().flatMap(d -> scheduleDates(db, d.get("id")).stream())
                .distinct().sorted().collect(Collectors.toList());
    }

    static long millis(LocalDate date) {
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static List<Map<String, Object>> favorites(Db db, String userId, String type) {
        return db.where("favorites", "uid", userId).stream().filter(f -> type.equals(f.get("type"))).collect(Collectors.toList());
    }
}
