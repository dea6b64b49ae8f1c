/*
 * Stand-in for the Baidu map SDK (no registry serves it): the places a POI search found.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;
    private final int totalPoiNum;

    PoiResult(List<PoiInfo> allPoi, int totalPoiNum) {
        this.allPoi = allPoi;
        this.totalPoiNum = totalPoiNum;
        error = totalPoiNum == 0 ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    /** The places of the page asked for. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    /** How many places matched in all. */
    public int getTotalPoiNum() {
        return totalPoiNum;
    }
}
