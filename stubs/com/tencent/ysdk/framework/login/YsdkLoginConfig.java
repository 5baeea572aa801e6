// Stand-in for the YSDK sign-in SDK: sign-in UI options (the stand-in shows no UI, so it keeps none).
package com.tencent.ysdk.framework.login;

public class YsdkLoginConfig {

    /**
     * Setters ignore their argument and create keeps no options; YSDK's builder records them.
     */
    public static class Builder {
        public Builder configPhoneLoginPlatform(boolean on) {
            return this;
        }

        public Builder configCouponViewShownInActivityClassName(String className) {
            return this;
        }

        public Builder configYsdkAutoLogin(boolean on) {
            return this;
        }

        public Builder configSkipYsdkAntiAddiction(boolean on) {
            return this;
        }

        public Builder configYsdkAntiAddictionDialog(boolean on) {
            return this;
        }

        public Builder configShowCloseButton(boolean on) {
            return this;
        }

        public Builder configShowLoginFailToast(boolean on) {
            return this;
        }

        public YsdkLoginConfig create() {
            return new YsdkLoginConfig();
        }
    }
}
