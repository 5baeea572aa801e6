package com.dc.plugin_protocol.tools;

import android.app.Activity;

import com.dc.plugin_protocol.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the SDK's dialogs and keeps those still open, so exit() can close them all.
 */
public class DialogUtils {

	private static final DialogUtils INSTANCE = new DialogUtils();

	private final List<BaseDialog> mDialogs = new ArrayList<>();

	public static DialogUtils getInstance() {
		return INSTANCE;
	}

	//不在结束中的activity上弹框
	public void showDialog(BaseDialog dialog, Activity activity) {
		if (activity.isFinishing() || activity.isDestroyed()) return;
		mDialogs.add(dialog);
		// A dialog closed by back or by its own code is forgotten as well.
		dialog.setOnDismissListener(d -> mDialogs.remove(dialog));
		dialog.show();
	}

	public void dismiss(BaseDialog dialog) {
		mDialogs.remove(dialog);
		dialog.dismiss();
	}

	//关闭所有SDK弹框
	public void exit() {
		for (BaseDialog dialog : new ArrayList<>(mDialogs)) {
			dialog.dismiss();
		}
		mDialogs.clear();
	}
}
