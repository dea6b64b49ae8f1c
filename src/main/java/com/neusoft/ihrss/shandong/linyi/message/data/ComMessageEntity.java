/*
 * Read-only message detail with title, content and creation date. There are no setters, so the
 * fields get values only by reflection or stay null.
 */
package com.neusoft.ihrss.shandong.linyi.message.data;

import java.util.Date;

/**
 * 消息详情
 */
public class ComMessageEntity {
    private String title;
    private String content;
    private Date createDate;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Date getCreateDate() {
        return createDate;
    }
}
