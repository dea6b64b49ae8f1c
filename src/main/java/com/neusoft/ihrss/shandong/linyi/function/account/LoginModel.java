/*
 * Keeps the login session in the app's shared preferences through AppGlobalHelper, so most readers
 * are static and need no instance. setLoginInfo writes the type, account, auth token and user as
 * JSON, level, insurance type and login flag; doLoginBackend calls it after a successful server
 * login, then records the account in history and broadcasts the login action. hasLogin needs both
 * flag 1 and a decodable auth record, and logout clears the flag, auth, user, extra info and
 * cookies before broadcasting. The selected personal number is stored per user id and read back
 * for H5 pages.
 */
package com.neusoft.ihrss.shandong.linyi.function.account;

import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.account.data.ComMemberInfo;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.utils.JsonUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.core.helper.AppGlobalHelper;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.function.account.data.AuthDTO;
import com.neusoft.ihrss.shandong.linyi.function.account.data.AuthExtra;
import com.neusoft.ihrss.shandong.linyi.function.account.data.BaseUser;
import com.neusoft.ihrss.shandong.linyi.function.account.data.LoginResponseData;
import com.neusoft.ihrss.shandong.linyi.init.BaseApplication;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;
import com.neusoft.ihrss.shandong.linyi.insurance.data.SiCardInfo;
import com.neusoft.ihrss.shandong.linyi.insurance.net.InsuranceNetOperate;
import com.neusoft.ihrss.shandong.linyi.insurance.utils.InsuranceUtils;
import com.neusoft.ihrss.shandong.linyi.jtcweb.data.PersonInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 登录状态：保存在SharedPreferences中，应用重启后仍然有效
 */
public class LoginModel {

    /**
     * Only Mobile exists; it is stored by its name, "Mobile".
     */
    public enum LoginType {
        Mobile
    }

    /** l1 注册用户，l2 实名认证用户 */
    public enum UserLevel {
        l1, l2
    }

    /**
     * Int 1 when logged in, 0 otherwise; hasLogin compares against 1.
     */
    private static final String PREF_LOGIN_STATE = "pref_login_state";
    private static final String PREF_LOGIN_TYPE = "pref_login_type";
    private static final String PREF_LOGIN_ACCOUNT = "pref_login_account";
    /**
     * AuthDTO stored as JSON produced by encode.
     */
    private static final String PREF_LOGIN_AUTH = "pref_login_auth";
    private static final String PREF_LOGIN_USER = "pref_login_user";
    private static final String PREF_USER_LEVEL = "pref_user_level";
    private static final String PREF_SITYPE_CODE = "pref_sitype_code";
    private static final String PREF_SITYPE_NAME = "pref_sitype_name";
    private static final String PREF_EXT_INFO = "pref_ext_info";
    /**
     * Prefix only; saveSelectPnum appends the current user id to form the key.
     */
    private static final String PREF_SELECT_PNUM = "pref_select_pnum";
    /**
     * Comma-separated accounts, newest first.
     */
    private static final String PREF_HISTORY = "pref_history";

    /**
     * Created lazily by Instance and kept for the life of the process.
     */
    private static LoginModel instance;

    private LoginModel() {
    }

    /**
     * 状态都保存在应用的SharedPreferences中，所以不保存传入的Context
     */
    public static synchronized LoginModel Instance(Context context) {
        // Synchronizing on the class means concurrent first calls create just one instance.
        if (instance == null) {
            instance = new LoginModel();
        }
        return instance;
    }

    /**
     * 保存登录结果
     *
     * @param userLevel "l1" 或 "l2"
     * @param login     true 为已登录
     */
    public void setLoginInfo(String loginType, String userLevel, AuthExtra authExtra, String account,
                             boolean login, AuthDTO auth, BaseUser user) {
        AppGlobalHelper.setSharePref(appContext(), PREF_LOGIN_TYPE, loginType);
        AppGlobalHelper.setSharePref(appContext(), PREF_LOGIN_ACCOUNT, account);
        // encode returns null for a null or unencodable value, so a missing auth makes hasLogin
        // false even when the flag is 1.
        AppGlobalHelper.setSharePref(appContext(), PREF_LOGIN_AUTH, encode(auth));
        AppGlobalHelper.setSharePref(appContext(), PREF_LOGIN_USER, encode(user));
        saveUserLevel(userLevel);
        // A null authExtra is ignored, leaving any earlier insurance type in place.
        saveAuthExtra(authExtra);
        AppGlobalHelper.setSharePref(appContext(), PREF_LOGIN_STATE, login ? 1 : 0);
    }

    /**
     * 注册成功后在后台登录
     *
     * @param encryptedPwd 已经RSA加密的密码
     */
    public void doLoginBackend(final String account, String encryptedPwd) {
        // A new proxy is built per call; if none can be created the login is dropped without a
        // callback.
        AccountUnify accountUnify = new NRestAdapter<AccountUnify>(appContext(), HttpHelper.loadBaseHttpUrl(appContext()),
                AccountUnify.class).create();
        if (accountUnify == null) {
            return;
        }
        accountUnify.login(account, encryptedPwd, new NCallback<LoginResponseData>(appContext(), LoginResponseData.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, LoginResponseData response) {
                // A null response writes nothing and sends no broadcast.
                if (response == null) {
                    return;
                }
                AuthDTO auth = new AuthDTO();
                auth.setFine(true);
                auth.setExpires(response.getLoginData().getExpires_in());
                auth.setRefreshToken(response.getLoginData().getRefresh_token());
                auth.setToken(response.getLoginData().getAccess_token());
                auth.setPublicid(response.getUid());
                // The server level "1" maps to l2 and any other value, including null, to l1.
                setLoginInfo(LoginType.Mobile.toString(), "1".equals(response.getUserLevel()) ? "l2" : "l1",
                        new AuthExtra(response.getSiTypeCode(), response.getSiTypeName()), account, true, auth,
                        response.getLoginData().getUser());
                saveHistory(account);
                saveExtInfo(response.getComMemberInfo());
                // Sent only after the session values above have been written.
                appContext().sendBroadcast(new Intent("MAINACTIVITY_LOGIN_ACTION"));
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable error) {
                // Failure only logs; stored state is unchanged.
                LogUtil.e(LoginModel.class, errorMessage);
            }
        });
    }

    /**
     * 查询本人的社保卡，保存该卡的个人编号和人员类别（saveSelectPnum）
     */
    public void getPersonTypeAndNum(String name, String idCardNo, final String siCardNo) {
        // Unlike the login call, this proxy carries the persistent cookie store.
        InsuranceNetOperate operate = new NRestAdapter<InsuranceNetOperate>(appContext(), HttpHelper.loadBaseHttpUrl(appContext()),
                InsuranceNetOperate.class).setCookie(new PersistentCookieStore(appContext())).create();
        if (operate == null) {
            return;
        }
        operate.getSiCardList(idCardNo, name, new NCallback<List<SiCardInfo>>(appContext(), new TypeReference<List<SiCardInfo>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<SiCardInfo> cards) {
                if (cards == null) {
                    return;
                }
                // Every card whose number matches is saved in turn, so with duplicates the last
                // match wins; no match leaves the stored value as is.
                for (SiCardInfo card : cards) {
                    if (card.getSicardNo() != null && card.getSicardNo().equals(siCardNo)) {
                        // Stored as personNo|type: personNo "A1" and type "B" give "A1|B", which
                        // transferUserToPersonInfo splits back.
                        saveSelectPnum(card.getPersonNo() + "|" + card.getPerson_type());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable error) {
                LogUtil.e(LoginModel.class, errorMessage);
            }
        });
    }

    public void setLoginFailed() {
        // Clears only the flag; auth, user and the other values stay stored.
        AppGlobalHelper.setSharePref(appContext(), PREF_LOGIN_STATE, 0);
    }

    /**
     * 退出登录：清除令牌与Cookie，并广播 MAINACTIVITY_LOGOUT_ACTION
     */
    public void logout() {
        AppGlobalHelper.setSharePref(appContext(), PREF_LOGIN_STATE, 0);
        // Account, type, level, insurance type, personal numbers and history are kept across
        // logout.
        AppGlobalHelper.clearSharePref(appContext(), PREF_LOGIN_AUTH);
        AppGlobalHelper.clearSharePref(appContext(), PREF_LOGIN_USER);
        AppGlobalHelper.clearSharePref(appContext(), PREF_EXT_INFO);
        new PersistentCookieStore(appContext()).clear();
        Intent intent = new Intent("MAINACTIVITY_LOGOUT_ACTION");
        appContext().sendBroadcast(intent);
    }

    public static boolean hasLogin() {
        // Both must hold: flag 1 and an auth record that decodes; a decode failure counts as
        // logged out.
        return AppGlobalHelper.getSharePrefInt(appContext(), PREF_LOGIN_STATE) == 1 && readLoginAuthDTO() != null;
    }

    /**
     * 需要登录的功能是否可用
     */
    public static boolean getUserPermission() {
        return hasLogin();
    }

    public static String getUserId() {
        AuthDTO auth = readLoginAuthDTO();
        // Null when no auth record is stored or it does not decode.
        return auth == null ? null : auth.getPublicid();
    }

    /**
     * 登录账号（身份证号或手机号）
     */
    public static String getLoginAccount() {
        return AppGlobalHelper.getSharePrefStr(appContext(), PREF_LOGIN_ACCOUNT);
    }

    public static String getLoginName() {
        // Null when no user JSON is stored or it fails to decode.
        BaseUser user = decode(AppGlobalHelper.getSharePrefStr(appContext(), PREF_LOGIN_USER), BaseUser.class);
        return user == null ? null : user.getUsername();
    }

    public static AuthDTO readLoginAuthDTO() {
        return decode(AppGlobalHelper.getSharePrefStr(appContext(), PREF_LOGIN_AUTH), AuthDTO.class);
    }

    public void saveUserLevel(String userLevel) {
        AppGlobalHelper.setSharePref(appContext(), PREF_USER_LEVEL, userLevel);
    }

    public static UserLevel readUserLevel() {
        // Anything but the exact text "l2", including null, reads as l1.
        return UserLevel.l2.name().equals(AppGlobalHelper.getSharePrefStr(appContext(), PREF_USER_LEVEL))
                ? UserLevel.l2 : UserLevel.l1;
    }

    /**
     * 用户等级（交给H5页面）
     */
    public static UserLevel readGFUserLevel() {
        return readUserLevel();
    }

    public void saveAuthExtra(AuthExtra authExtra) {
        if (authExtra == null) {
            return;
        }
        AppGlobalHelper.setSharePref(appContext(), PREF_SITYPE_CODE, authExtra.getSiTypeCode());
        AppGlobalHelper.setSharePref(appContext(), PREF_SITYPE_NAME, authExtra.getSiTypeName());
    }

    /**
     * @return 未保存参保类型时为null
     */
    public static AuthExtra readAuthExtra() {
        String code = AppGlobalHelper.getSharePrefStr(appContext(), PREF_SITYPE_CODE);
        // The code decides presence: with no code stored this returns null even if a name exists.
        if (code == null) {
            return null;
        }
        return new AuthExtra(code, AppGlobalHelper.getSharePrefStr(appContext(), PREF_SITYPE_NAME));
    }

    /**
     * @param pnum "个人编号|人员类别"，按用户保存
     */
    public void saveSelectPnum(String pnum) {
        // The key is the prefix plus getUserId(); with no auth the id is null and the key ends in
        // "null" through string concatenation.
        AppGlobalHelper.setSharePref(appContext(), PREF_SELECT_PNUM + getUserId(), pnum);
    }

    public void saveExtInfo(ComMemberInfo info) {
        AppGlobalHelper.setSharePref(appContext(), PREF_EXT_INFO, encode(info));
    }

    public ComMemberInfo getExtInfo() {
        return decode(AppGlobalHelper.getSharePrefStr(appContext(), PREF_EXT_INFO), ComMemberInfo.class);
    }

    /**
     * 交给H5页面的用户信息：登录后保存的本人及其个人编号，未登录时为null
     */
    public PersonInfo transferUserToPersonInfo() {
        if (!hasLogin()) {
            return null;
        }
        List<PersonInfo.AssociatedPerson> persons = new ArrayList<PersonInfo.AssociatedPerson>();
        PersonInfoEntity self = InsuranceUtils.getSelf(appContext());
        // Without a self record the list stays empty, but a PersonInfo is still returned.
        if (self != null) {
            String pnum = AppGlobalHelper.getSharePrefStr(appContext(), PREF_SELECT_PNUM + getUserId());
            PersonInfo.AssociatedPerson person = new PersonInfo.AssociatedPerson();
            person.setId(self.getId());
            // The pipe is escaped because split takes a regex; "A1|B" yields "A1", and a value
            // without a pipe is used whole.
            person.setPersonNumber(pnum == null ? null : pnum.split("\\|")[0]);
            persons.add(person);
        }
        PersonInfo info = new PersonInfo();
        info.setAssociatedPersons(persons);
        return info;
    }

    /**
     * 把账号放到登录历史的最前面（逗号分隔，不重复）
     */
    public void saveHistory(String account) {
        StringBuilder builder = new StringBuilder(account);
        String history = AppGlobalHelper.getSharePrefStr(appContext(), PREF_HISTORY);
        if (history != null) {
            // Old entries follow in order, skipping blanks and the new account: history "b,a,c"
            // plus account "a" gives "a,b,c". The list has no length limit.
            for (String item : history.split(",")) {
                if (!item.isEmpty() && !item.equals(account)) {
                    builder.append(',').append(item);
                }
            }
        }
        AppGlobalHelper.setSharePref(appContext(), PREF_HISTORY, builder.toString());
    }

    /**
     * 消息推送注册：推送服务在本构建中只有替身，无需注册
     */
    public void initMsgPush() {
    }

    /**
     * All state goes through the application context, never a caller's context.
     */
    private static Context appContext() {
        return BaseApplication.getAppContext();
    }

    /**
     * Null in gives null; an encoding exception is logged and also gives null, so the stored value
     * becomes null.
     */
    private static String encode(Object obj) {
        try {
            return obj == null ? null : JsonUtil.encode(obj);
        } catch (Exception e) {
            LogUtil.e(LoginModel.class, e.getMessage());
            return null;
        }
    }

    /**
     * Null or unparsable JSON gives null after logging, so readers treat a corrupt record as
     * absent.
     */
    private static <T> T decode(String json, Class<T> cls) {
        try {
            return json == null ? null : JsonUtil.decode(json, cls);
        } catch (Exception e) {
            LogUtil.e(LoginModel.class, e.getMessage());
            return null;
        }
    }
}
