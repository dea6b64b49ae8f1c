/*
 * Status of a proxied request. toString serializes the whole object with fastjson, which by
 * default leaves out null fields; for example, code 404 with errormsg unset gives {"code":404}.
 */
package com.neusoft.ihrss.shandong.linyi.jtjWeb.data;

import com.alibaba.fastjson.JSON;

/**
 * 代理请求的状态：code 为HTTP状态码（网络失败为999），toString() 为其JSON
 */
public class StatusObjDTO {

    private int code;
    private String errormsg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
