/*
 * Serializable, read-only message category with id, name and unread count. unReadCount is a
 * primitive int, so it is 0 when unset, and the list adapter then hides the count.
 */
package com.neusoft.ihrss.shandong.linyi.message.data;

import java.io.Serializable;

/**
 * 消息分类
 */
public class MessageCategoryEntity implements Serializable {
    private Long categoryId;
    private String categoryName;
    /** 未读消息数 */
    private int unReadCount;

    public Long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getUnReadCount() {
        return unReadCount;
    }
}
