/*
 * No-argument callback; implementers put the action to run in invoke.
 */
package com.neusoft.ihrss.shandong.linyi.jtjWeb.jtcWeb.util;

public interface OnJ2cGoBackDoInterface {
    void invoke();
}
