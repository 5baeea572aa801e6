package com.dc.plugin_protocol.action;

import android.util.Log;

/**
 * Told of the user's choice after the listener. Nothing listens to it here beyond the log line.
 */
public class HookEvent {

	private static final String TAG = "AgreementSdk";

	public void agree() {
		Log.i(TAG, "privacy agreed");
	}

	public void refuse() {
		Log.i(TAG, "privacy refused");
	}
}
