// Stand-in for the YSDK sign-in SDK: the sign-in callback the game overrides.
package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.module.user.UserLoginRet;

public class SimpleYsdkLoginCallback {
    public void onYsdkLoginSuccess(UserLoginRet ret, IYsdkLoginController controller) {
    }

    public void onYsdkLoginKickOut(UserLoginRet ret) {
    }
}
