/*
 * One page of results: its page number and the items on that page, whose type is set by T. The
 * class stores both as given, with no checks.
 */
package com.neusoft.ihrss.shandong.linyi.function.pagination;

import java.io.Serializable;
import java.util.List;

/**
 * 分页数据
 */
public class PaginationEntity<T> implements Serializable {
    /** 当前页码，从1开始 */
    private int pageNo;
    /**
     * list is null until set, so callers should expect a null list as well as an empty one.
     */
    private List<T> list;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
