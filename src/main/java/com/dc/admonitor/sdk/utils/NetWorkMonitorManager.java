/*
 * A process-wide singleton. Once init has registered its receiver on the application context, it
 * passes each connectivity broadcast to the current listener as connected or not. destroy
 * unregisters and drops the instance, so the next getInstance starts unregistered and needs init
 * again.
 */
package com.dc.admonitor.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Listens for ConnectivityManager.CONNECTIVITY_ACTION and tells the listener whether the active
 * network is connected.
 */
public class NetWorkMonitorManager {
    private static NetWorkMonitorManager instance;
    private Context mContext;
    private NetworkListener mListener;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (mListener != null) {
                // No active network counts as disconnected; a broadcast that arrives with no
                // listener set is dropped.
                mListener.onNetConnected(info != null && info.isConnected());
            }
        }
    };

    public static synchronized NetWorkMonitorManager getInstance() {
        if (instance == null) {
            instance = new NetWorkMonitorManager();
        }
        return instance;
    }

    /**
     * Registers once; later calls keep the first registration.
     */
    public void init(Context context) {
        if (mContext != null) {
            return;
        }
        // The application context keeps the registration from being tied to an activity, and a
        // non-null mContext marks this instance as initialised.
        mContext = context.getApplicationContext();
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setNetListener(NetworkListener listener) {
        mListener = listener;
    }

    public static synchronized void destroy() {
        // Unregisters only when init ran; an instance never initialised is just cleared.
        if (instance != null && instance.mContext != null) {
            instance.mContext.unregisterReceiver(instance.mReceiver);
        }
        instance = null;
    }

    public interface NetworkListener {
        void onNetConnected(boolean isConnected);
    }
}
