/*
 * Device identity and user-agent helpers. getDeviceId prefers the system ANDROID_ID and falls back
 * to a UUID kept in SharedPreferences. The two agent methods give the JVM's http.agent property
 * and a browser-style string.
 */
package com.dc.admonitor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class Tools {

    /**
     * A random UUID made on the first call and kept in SharedPreferences.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DCDeviceId", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", "");
        // Empty and missing both mean none has been made yet; synchronized keeps two first calls
        // from storing different ids.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * ANDROID_ID where the device has one, else getUUID.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty ANDROID_ID falls back as well, so the result is never empty.
        return TextUtils.isEmpty(id) ? getUUID(context) : id;
    }

    public static String getUseragent() {
        return System.getProperty("http.agent");
    }

    public static String getMozillaAgent() {
        // Built from the OS release and model on each call, not cached.
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + ") AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36";
    }
}
