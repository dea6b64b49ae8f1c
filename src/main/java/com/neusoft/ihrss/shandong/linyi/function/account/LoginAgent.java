/*
 * Base callback for work that needs a login: execute must be implemented, and every other hook
 * does nothing by default.
 */
package com.neusoft.ihrss.shandong.linyi.function.account;

public abstract class LoginAgent {

    public void onNeedLogin() {
    }

    public void onLoginFail(String msg) {
    }

    public void onLoginSuccess() {
    }

    public abstract void execute();

    public void onCancel() {
    }
}
