/*
 * Bundles the three arguments of one activity result, request code, result code and data, into a
 * single object. They are set once in the constructor and exposed only through getters.
 */
package com.neusoft.ihrss.shandong.linyi.insurance.data;

import android.content.Intent;

/**
 * 5.0以下经OTTO传递的Activity结果
 */
public class AgentEvent {
    private int requestCode;
    private int resultCode;
    private Intent data;

    public AgentEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
