/*
 * The person object passed between screens as a Serializable extra or argument under keys such as
 * "personInfo" and "personInfoEntity". The adapters read name, relation, ID number and auth to
 * draw rows and route taps. The face fragment reads ID number, name and `siTypeCode` to build
 * requests. The password change screen sends only the id.
 */
package com.neusoft.ihrss.shandong.linyi.insurance.data;

import com.neusoft.ihrss.shandong.linyi.ecard.data.ValidRequest;
import java.io.Serializable;

/**
 * 参保人员（本人及家庭成员）
 */
public class PersonInfoEntity implements Serializable {
    /**
     * Sent by the password change screen as the person key.
     */
    private String id;
    private String name;
    /** 身份证号 */
    private String idCardNo;
    /** 社保卡号 */
    private String siCardNo;
    /** 与本人关系，"0"为本人（PersonRelation的序号） */
    private String relation;
    /** 默认人员 */
    private boolean def;
    /** 已实名认证 */
    private boolean auth;
    /** 本市参保（否则为自费） */
    private boolean sitype;
    /**
     * The face fragment compares this with "999999999". A match hides the password fields and
     * skips the card lookup; a null code never matches.
     */
    private String siTypeCode;
    private String siTypeName;
    /** 认证渠道 */
    private String authChannel;
    /** 电子社保卡签发号 */
    private String mgwId;
    /**
     * An int, unlike the other identifiers, so it defaults to 0 when absent.
     */
    private int cityId;
    private String bankNo;
    private String bankPhone;
    private String smsVeriCode;
    /** 电子社保卡签发校验 */
    private ValidRequest validRequest;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Masked before display in the list, and sent as-is in the face token and card list requests.
     */
    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getSiCardNo() {
        return siCardNo;
    }

    public void setSiCardNo(String siCardNo) {
        this.siCardNo = siCardNo;
    }

    /**
     * Parsed with `Integer.parseInt` by the list adapter, so it must hold a non-negative integer
     * within the bounds of the relation string array.
     */
    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public boolean isDef() {
        return def;
    }

    public void setDef(boolean def) {
        this.def = def;
    }

    /**
     * In select mode, decides whether a tap selects directly or first opens authentication.
     */
    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public boolean isSitype() {
        return sitype;
    }

    public void setSitype(boolean sitype) {
        this.sitype = sitype;
    }

    public String getSiTypeCode() {
        return siTypeCode;
    }

    public void setSiTypeCode(String siTypeCode) {
        this.siTypeCode = siTypeCode;
    }

    public String getSiTypeName() {
        return siTypeName;
    }

    public void setSiTypeName(String siTypeName) {
        this.siTypeName = siTypeName;
    }

    public String getAuthChannel() {
        return authChannel;
    }

    public void setAuthChannel(String authChannel) {
        this.authChannel = authChannel;
    }

    public String getMgwId() {
        return mgwId;
    }

    public void setMgwId(String mgwId) {
        this.mgwId = mgwId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBankPhone() {
        return bankPhone;
    }

    public void setBankPhone(String bankPhone) {
        this.bankPhone = bankPhone;
    }

    public String getSmsVeriCode() {
        return smsVeriCode;
    }

    public void setSmsVeriCode(String smsVeriCode) {
        this.smsVeriCode = smsVeriCode;
    }

    public ValidRequest getValidRequest() {
        return validRequest;
    }

    public void setValidRequest(ValidRequest validRequest) {
        this.validRequest = validRequest;
    }
}
