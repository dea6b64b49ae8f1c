/*
 * Serializable holder for a pre-settlement result, with person, name, amounts, a date and before
 * and after balances. Every field is a String with a plain getter and setter, so amounts such as
 * sum, accountSum, ownSum and bxSum arrive as text and must be parsed before any arithmetic. No
 * field is validated or defaulted, so each getter returns null until its setter has run.
 */
package com.neusoft.ihrss.shandong.linyi.store.order.data;

import java.io.Serializable;

public class PreSettlementOutputData implements Serializable {
    /**
     * Fixed stream identifier; changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 9098928677304822307L;
    private String persionNum;
    private String name;
    private String sum;// 商品总金额
    private String accountSum;
    private String ownSum;
    private String bxSum;// 保险支付金额
    /**
     * Stored as plain text; no date format is checked or enforced here.
     */
    private String jsdate;
    private String beforeAccount;//历史结余
    private String afterAccount;//结算后余额

    public String getPersionNum() {
        return persionNum;
    }

    public void setPersionNum(String persionNum) {
        this.persionNum = persionNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getAccountSum() {
        return accountSum;
    }

    public void setAccountSum(String accountSum) {
        this.accountSum = accountSum;
    }

    public String getOwnSum() {
        return ownSum;
    }

    public void setOwnSum(String ownSum) {
        this.ownSum = ownSum;
    }

    public String getBxSum() {
        return bxSum;
    }

    public void setBxSum(String bxSum) {
        this.bxSum = bxSum;
    }

    public String getJsdate() {
        return jsdate;
    }

    public void setJsdate(String jsdate) {
        this.jsdate = jsdate;
    }

	public String getBeforeAccount() {
		return beforeAccount;
	}

	public void setBeforeAccount(String beforeAccount) {
		this.beforeAccount = beforeAccount;
	}

	public String getAfterAccount() {
		return afterAccount;
	}

	public void setAfterAccount(String afterAccount) {
		this.afterAccount = afterAccount;
	}
}
