// Stand-in for the YSDK sign-in SDK: what the game tells it after a sign-in.
package com.tencent.ysdk.framework.login;

public interface IYsdkLoginController {
    void onGameLoginSuccess();
}
