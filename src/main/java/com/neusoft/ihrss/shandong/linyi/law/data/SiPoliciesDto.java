/*
 * Serializable policy entry with a title and a publish date. The getter returns the stored Date
 * instance, and Date is mutable, so a caller's change alters this object.
 */
package com.neusoft.ihrss.shandong.linyi.law.data;

import java.io.Serializable;
import java.util.Date;

/**
 * 政策法规
 */
public class SiPoliciesDto implements Serializable {
    private String title;
    /** 发布日期 */
    private Date publishDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }
}
