/*
 * Plain serializable holder for one notice: id, title, content, and a detail-page address that may
 * be null. The accessors only store and return values, with no checks, so any field that is never
 * set stays null.
 */
package com.neusoft.ihrss.shandong.linyi.home.data;

import java.io.Serializable;

/**
 * 首页公告
 */
public class GetComNoticeResponse implements Serializable {
    private String id;
    private String title;
    private String content;
    /** 详情页地址，可为空 */
    private String detailUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
