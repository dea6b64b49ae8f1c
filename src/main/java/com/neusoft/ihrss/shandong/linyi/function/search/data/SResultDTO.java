/*
 * A search result that holds one page of matching departments as a PaginationEntity. The field is
 * null until set, so callers have to handle a missing page.
 */
package com.neusoft.ihrss.shandong.linyi.function.search.data;

import com.neusoft.ihrss.shandong.linyi.function.department.data.BaseDeptEntity;
import com.neusoft.ihrss.shandong.linyi.function.pagination.PaginationEntity;

/**
 * 查询结果
 */
public class SResultDTO {

    /** 查到的科室（分页） */
    private PaginationEntity<BaseDeptEntity> depts;

    public PaginationEntity<BaseDeptEntity> getDepts() {
        return depts;
    }

    public void setDepts(PaginationEntity<BaseDeptEntity> depts) {
        this.depts = depts;
    }
}
