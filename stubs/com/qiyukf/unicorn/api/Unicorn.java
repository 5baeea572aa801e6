// Stand-in for the Qiyu customer-service SDK: a plain local service that keeps what it is given.
package com.qiyukf.unicorn.api;

import android.content.Context;

import com.qiyukf.nimlib.sdk.RequestCallback;

public class Unicorn {
    public static Context context;
    public static String appKey;
    public static YSFOptions options;
    public static UnicornImageLoader imageLoader;
    public static boolean started;
    public static String language;
    public static String country;
    public static YSFUserInfo userInfo;
    public static Context serviceContext;
    public static String serviceTitle;
    public static ConsultSource serviceSource;
    private static int failCode;

    /** Test call: the next setUserInfo answers onFailed(code); 0 means success. */
    public static void failNextSetUserInfo(int code) {
        failCode = code;
    }

    public static void config(Context ctx, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        context = ctx;
        appKey = key;
        options = ysfOptions;
        imageLoader = loader;
    }

    /**
     * Only sets a flag, unlike the Qiyu SDK, which starts its service here.
     */
    public static void initSdk() {
        started = true;
    }

    public static void setLocalLanguage(String lang, String ctry) {
        language = lang;
        country = ctry;
    }

    public static void setUserInfo(YSFUserInfo info, RequestCallback<Void> callback) {
        int code = failCode;
        failCode = 0;
        if (code != 0) {
            callback.onFailed(code);
            return;
        }
        userInfo = info;
        callback.onSuccess(null);
    }

    /**
     * Only records its arguments and starts no activity, unlike the Qiyu SDK, which opens its chat
     * screen.
     */
    public static void openServiceActivity(Context ctx, String title, ConsultSource source) {
        serviceContext = ctx;
        serviceTitle = title;
        serviceSource = source;
    }

    public static void logout() {
        userInfo = null;
    }
}
