/*
 * Stand-in for Google Play services' advertising id client: it behaves as a device without Google
 * Play services (getAdvertisingIdInfo throws) unless a test has given an id with setAdvertisingId.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    private static volatile String sId;

    /**
     * For tests: the id the next lookups answer with; null brings back the throwing default.
     */
    public static void setAdvertisingId(String id) {
        sId = id;
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        String id = sId;
        if (id == null) {
            throw new IOException("Google Play services not available");
        }
        return new Info(id);
    }

    public static class Info {
        private final String mId;

        Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }
}
