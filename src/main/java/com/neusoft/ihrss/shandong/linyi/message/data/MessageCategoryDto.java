/*
 * Message list item that adds a title and creation date to MessageDto's id. It is read-only, with
 * no setters.
 */
package com.neusoft.ihrss.shandong.linyi.message.data;

import java.util.Date;

/**
 * 分类下的消息列表项
 */
public class MessageCategoryDto extends MessageDto {
    private String title;
    private Date createDate;

    public String getTitle() {
        return title;
    }

    public Date getCreateDate() {
        return createDate;
    }
}
