/*
 * Mutable, serializable holder of three independent strings with no validation; an unset field
 * stays null. Its two address fields match the url and requestApiUrl extras that PdfActivity joins
 * into one address.
 */
package com.neusoft.ihrss.shandong.linyi.jtjWeb.data;

import java.io.Serializable;

/**
 * H5页面的原生请求：serialNum 为指令（pdf、topdf），requestUrl 为文件地址，requestApiUrl 为接口地址
 */
public class ModifyPhoneDTO implements Serializable {

    private String serialNum;
    private String requestUrl;
    private String requestApiUrl;

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestApiUrl() {
        return requestApiUrl;
    }

    public void setRequestApiUrl(String requestApiUrl) {
        this.requestApiUrl = requestApiUrl;
    }
}
