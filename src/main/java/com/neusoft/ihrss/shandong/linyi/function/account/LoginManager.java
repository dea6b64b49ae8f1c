/*
 * Gates actions behind login: run executes a LoginAgent at once when LoginModel reports
 * permission, and otherwise calls onNeedLogin, opens FaceLoginActivity and keeps the agent in a
 * static field that getAgent returns later. cancel and startUnionLogin clear that field, and
 * getLoginMenuOption maps the same permission check to a login or logout option. Two helpers check
 * whether a user appears in the gesture-password history.
 */
package com.neusoft.ihrss.shandong.linyi.function.account;

import android.content.Context;
import android.content.Intent;

import com.neusoft.ihrss.shandong.linyi.account.FaceLoginActivity;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.helper.AppGlobalHelper;
import com.neusoft.ihrss.shandong.linyi.gesturelock.utils.GestureUtil;

public class LoginManager {

    public enum LoginMenuOption {
        OPTION_LOGIN, OPTION_LOGOUT
    }

    /**
     * The single pending agent for the whole process: a later run replaces it, and a direct
     * execute, cancel or startUnionLogin clears it.
     */
    private static LoginAgent mStaticAgent;

    private LoginManager() {
        // Do nothing
    }

    /**
     * 已登录时直接执行agent；未登录时保存agent并跳转至登录页
     *
     * @param context
     * @param curAgent
     */
    public static void run(Context context, LoginAgent curAgent) {
        // A null context returns silently, so curAgent gets no callback at all.
        if (context == null) {
            return;
        }
        if (LoginManager.needLogin()) {
            curAgent.onNeedLogin();
            Intent intent = new Intent();
            // Finishes any existing FaceLoginActivity instance before a fresh one is started.
            if (FaceLoginActivity.instance() != null) {
                FaceLoginActivity.instance().finish();
            }
            intent.setClass(context, FaceLoginActivity.class);
            // NEW_TASK lets the activity start even when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Kept after the login screen is launched so it can be fetched through getAgent once
            // login finishes.
            mStaticAgent = curAgent;
        } else {
            // Drops any agent left over from an earlier unfinished login before running this one
            // directly.
            mStaticAgent = null;
            curAgent.execute();
        }
    }

    private static boolean needLogin() {
        return !LoginModel.getUserPermission();
    }

    public static LoginAgent getAgent() {
        return mStaticAgent;
    }

    public static LoginMenuOption getLoginMenuOption() {
        if (!LoginModel.getUserPermission()) {
            return LoginMenuOption.OPTION_LOGIN;
        } else {
            return LoginMenuOption.OPTION_LOGOUT;
        }
    }

    public static void cancel() {
        mStaticAgent = null;
    }

    public static void startUnionLogin(Context context) {
        mStaticAgent = null;
        Intent intent = new Intent();
        if (FaceLoginActivity.instance() != null) {
            FaceLoginActivity.instance().finish();
        }
        intent.setClass(context, FaceLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 判断历史记录中最近一个用户是否设置了手势密码
    public static boolean isLastUserGesture(Context mContext) {
        // Only the first comma-separated entry of pref_history is checked; for "u1,u2" only "u1"
        // is looked up, and a missing preference gives false.
        String history = AppGlobalHelper.getSharePrefStr(mContext, "pref_history");
        if (history == null) {
            return false;
        } else {
            String lastGesture = history.split(",")[0];
            return GestureUtil.containsInHistory(lastGesture);
        }
    }

    public static boolean isUserGesture(String gesture) {
        // Empty input returns false without consulting GestureUtil.
        if (StrUtil.isEmpty(gesture)) {
            return false;
        } else {
            return GestureUtil.containsInHistory(gesture);
        }
    }
}
