/*
 * A search condition: what to search for, a keyword matched by similar name, and a city code.
 * Department is the only search type so far, and all three values are plain fields set and read
 * without checks.
 */
package com.neusoft.ihrss.shandong.linyi.function.search.data;

/**
 * 查询条件
 */
public class FilterDTO {

    /** 查询的对象 */
    public enum SearchType {
        /** 科室 */
        DEPT
    }

    /**
     * searchType is null until set; DEPT is the only value the enum offers.
     */
    private SearchType searchType;

    /** 关键字，按名称相似匹配 */
    private String keyword;

    /** 城市编码 */
    private String city;

    public SearchType getSearchType() {
        return searchType;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
