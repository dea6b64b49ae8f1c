package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The drug store (on /store): the city's stores nearest first from the position asked, page by page; a store's
 * coupons with the user's claims, and claiming one; the count in the user's cart; a product's specification page.
 */
class StoreRoutes {

    static void register(StubServer s) {
        Db db = s.db;
        s.route("POST", "/store/merchant/v1.0/list/{cityid}/{pageno}.action", req -> {
            Map<String, Object> filter = req.json();
            Object name = filter.get("name");
            List<Map<String, Object>> stores = db.where("stores", "cityId", req.path("cityid")).stream()
                    .filter(st -> name == null || ((String) st.get("name")).contains(name.toString()))
                    .collect(Collectors.toList());
            if (filter.get("lat") != null && filter.get("lng") != null) {
                double lat = Double.parseDouble(filter.get("lat").toString());
                double lng = Double.parseDouble(filter.get("lng").toString());
                stores.sort(Comparator.comparingDouble(st -> distance(lat, lng, st)));
            }
            return MedicalRoutes.page(stores, Integer.parseInt(req.path("pageno")));
        });
        s.route("POST", "/store/coupon/v1.0/list/{storeid}.action", req -> {
            String userId = optionalUser(req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> coupon : db.where("coupons", "storeId", req.path("storeid"))) {
                Map<String, Object> row = new LinkedHashMap<>(coupon);
                row.put("status", claimed(db, userId, coupon.get("id")) ? 2 : 1);
                list.add(row);
            }
            return list;
        });
        s.route("POST", "/store/coupon/v1.0/bind/{couponid}.do", req -> {
            Map<String, Object> coupon = db.find("coupons", "id", req.path("couponid"));
            if (coupon == null) {
                throw ApiError.user("优惠券不存在");
            }
            if (claimed(db, req.userId(), coupon.get("id"))) {
                throw ApiError.user("您已领取过该优惠券");
            }
            int remain = ((Number) coupon.get("remain")).intValue();
            if (remain <= 0) {
                return false;
            }
            coupon.put("remain", remain - 1);
            Map<String, Object> claim = new LinkedHashMap<>();
            claim.put("uid", req.userId());
            claim.put("couponId", coupon.get("id"));
            db.table("couponclaims").add(claim);
            return true;
        });
        s.route("POST", "/store/cart/v1.5.0/viewcart/{cityid}/list.do", req -> {
            int count = 0;
            for (Map<String, Object> item : db.where("carts", "uid", req.userId())) {
                count += ((Number) item.get("amount")).intValue();
            }
            Map<String, Object> view = new LinkedHashMap<>();
            view.put("count", count);
            return view;
        });
        s.route("GET", "/store/merchandise/product/{productid}/specification.ch", req -> {
            Map<String, Object> product = db.find("products", "productid", req.path("productid"));
            if (product == null) {
                throw new ApiError(404, 404, "没有这个药品");
            }
            return MedicalRoutes.htmlPage(product.get("fullname"), product.get("specification"));
        });
    }

    /** The logged-in user's id, or null for a guest. */
    private static String optionalUser(Req req) {
        try {
            return req.userId();
        } catch (ApiError e) {
            return null;
        }
    }

    private static boolean claimed(Db db, String userId, Object couponId) {
        return userId != null && db.where("couponclaims", "uid", userId).stream()
                .anyMatch(c -> String.valueOf(c.get("couponId")).equals(String.valueOf(couponId)));
    }

    /** Metres from the point to the store (haversine). */
    private static double distance(double lat, double lng, Map<String, Object> store) {
        double lat2 = ((Number) store.get("lat")).doubleValue();
        double lng2 = ((Number) store.get("lng")).doubleValue();
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(lng2 - lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
