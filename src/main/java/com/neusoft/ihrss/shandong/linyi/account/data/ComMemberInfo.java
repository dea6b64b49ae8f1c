/*
 * Serializable holder of two member flags, read and written only through plain getters and
 * setters. Both flags are false until set.
 */
package com.neusoft.ihrss.shandong.linyi.account.data;

import java.io.Serializable;

/**
 * 会员信息
 */
public class ComMemberInfo implements Serializable {
    /** 可查询门诊信息 */
    private boolean queryCard;
    /** 已做企业认证 */
    private boolean entAuth;

    public boolean isQueryCard() {
        return queryCard;
    }

    public void setQueryCard(boolean queryCard) {
        this.queryCard = queryCard;
    }

    public boolean isEntAuth() {
        return entAuth;
    }

    public void setEntAuth(boolean entAuth) {
        this.entAuth = entAuth;
    }
}
