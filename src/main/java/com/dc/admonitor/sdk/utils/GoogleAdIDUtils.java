package com.dc.admonitor.sdk.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class GoogleAdIDUtils {
    private final Context mContext;

    public GoogleAdIDUtils(Context context) {
        mContext = context;
    }

    /**
     * Reads the advertising id on a new thread and calls back there, with "" when it cannot be had.
     */
    public void getAdId(final Action1<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = "";
                try {
                    id = AdvertisingIdClient.getAdvertisingIdInfo(mContext).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.call(id);
            }
        }).start();
    }
}
