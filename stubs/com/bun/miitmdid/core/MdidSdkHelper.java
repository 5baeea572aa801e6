// Stand-in for the MSA device id SDK: a plain local device service giving the OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    private static String oaid = "";

    /** Test call: the OAID the device service gives. */
    public static void setOaid(String id) {
        oaid = id;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String id = oaid;
        listener.OnSupport(true, () -> id);
        return 0;
    }
}
