// Stand-in for the YSDK sign-in and payment SDK: a plain local service with one account.
package com.tencent.ysdk.api;

import com.tencent.ysdk.framework.login.SimpleYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.Map;
import java.util.UUID;

public class YSDKApi {
    private static UserLoginRet account = new UserLoginRet(1, UUID.randomUUID().toString(), "", "", "", "");
    private static UserLoginRet signedIn;
    private static SimpleYsdkLoginCallback loginCallback;
    private static PayRet nextPayRet;
    public static Object[] roleInfo;
    public static boolean sensitivePermissionSwitch;
    public static boolean inited;

    /** Test call: the account the next login signs in. */
    public static void setAccount(UserLoginRet ret) {
        account = ret;
    }

    /** Test call: kicks the signed-in account out through the last login callback. */
    public static void kickOut() {
        UserLoginRet ret = signedIn;
        signedIn = null;
        loginCallback.onYsdkLoginKickOut(ret);
    }

    /** Test call: the result the next buyGoods answers. */
    public static void setNextPayResult(int ret, int payState, int flag) {
        nextPayRet = new PayRet(ret, payState, flag);
    }

    /**
     * Signs in the set account at once, with no sign-in UI as YSDK shows, and passes a controller
     * that does nothing.
     */
    public static void loginWithUi(YsdkLoginConfig config, SimpleYsdkLoginCallback callback) {
        signedIn = account;
        loginCallback = callback;
        callback.onYsdkLoginSuccess(signedIn, () -> { });
    }

    public static UserLoginRet getLoginRecord() {
        return signedIn != null ? signedIn : new UserLoginRet(0, "", "", "", "", "");
    }

    public static void logout() {
        signedIn = null;
    }

    /**
     * Shows no payment screen, unlike YSDK: it ignores its arguments and answers the set result at
     * once.
     */
    public static void buyGoods(String zoneId, String goodsName, byte[] icon, String orderId, PayListener listener) {
        PayRet ret = nextPayRet != null ? nextPayRet : new PayRet(-1, -1, -1);
        nextPayRet = null;
        listener.onPayNotify(ret);
    }

    public static void reportGameRoleInfo(String zoneId, String roleName, String serverId, String profession,
            long relive, long vipLevel, long isSucc, Map<String, String> extra) {
        roleInfo = new Object[]{zoneId, roleName, serverId, profession, relive, vipLevel, isSucc, extra};
    }

    public static void setSensitivePermissionSwitchStatus(boolean on) {
        sensitivePermissionSwitch = on;
    }

    public static void init() {
        inited = true;
    }
}
