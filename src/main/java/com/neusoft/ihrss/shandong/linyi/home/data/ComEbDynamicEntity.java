/*
 * Serializable news item holding only a title, the one field SiNewsActivity puts in its list.
 */
package com.neusoft.ihrss.shandong.linyi.home.data;

import java.io.Serializable;

/**
 * 新闻动态
 */
public class ComEbDynamicEntity implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
