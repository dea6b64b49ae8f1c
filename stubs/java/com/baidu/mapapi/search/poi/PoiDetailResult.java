/*
 * Stand-in for the Baidu map SDK (no registry serves it): a result kind that the stand-in never produces.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
