// Stand-in for the YSDK sign-in SDK: a signed-in account.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int platform;
    public String open_id;
    public String pf;
    public String pf_key;
    private final String payToken;
    private final String accessToken;

    public UserLoginRet(int platform, String openId, String pf, String pfKey, String payToken, String accessToken) {
        this.platform = platform;
        this.open_id = openId;
        this.pf = pf;
        this.pf_key = pfKey;
        this.payToken = payToken;
        this.accessToken = accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "UserLoginRet{platform=" + platform + ", open_id=" + open_id + ", pf=" + pf + "}";
    }
}
