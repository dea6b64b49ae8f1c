/*
 * Stand-in for the Baidu map SDK's POI search (a map service that no registry serves). It searches the
 * places in stubs/data/pois.json: those whose name, address or kind (tag) holds the keyword, within the radius of the
 * point, nearest first when asked, one page at a time. The result reaches the listener on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private static final File PLACES = new File("stubs/data/pois.json");

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Reads and filters the file on the calling thread before returning, unlike the Baidu SDK,
     * which sends the query to its service. False here means only that the file could not be read
     * or parsed.
     */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        final List<PoiInfo> found = new ArrayList<PoiInfo>();
        try {
            for (JsonNode place : new ObjectMapper().readTree(PLACES)) {
                PoiInfo info = new PoiInfo();
                info.name = place.get("name").asText();
                info.address = place.get("address").asText();
                info.city = place.get("city").asText();
                info.location = new LatLng(place.get("lat").asDouble(), place.get("lng").asDouble());
                boolean matches = info.name.contains(option.keyword) || info.address.contains(option.keyword)
                        || place.path("tag").asText().contains(option.keyword);
                if (matches && distance(option.location, info.location) <= option.radius) {
                    found.add(info);
                }
            }
        } catch (IOException e) {
            return false;
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(distance(option.location, a.location), distance(option.location, b.location));
                }
            });
        }
        int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
        final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(found.subList(from,
                Math.min(found.size(), from + option.pageCapacity))), found.size());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    /** Metres between two points (haversine). */
    static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
