/*
 * Serializable message base holding only a boxed id, which is null when unset.
 */
package com.neusoft.ihrss.shandong.linyi.message.data;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageDto implements Serializable {
    private Long id;

    public Long getId() {
        return id;
    }
}
