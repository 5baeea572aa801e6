/*
 * A singleton that holds the app-wide settings of the consent dialogs, builds each dialog and
 * hands it to DialogUtils to show. init must run before getThirdPartyListContent, which reads a
 * string through the stored Application. The methods taking a WeakReference show nothing once the
 * activity is gone; the others take the activity directly.
 */
package com.dc.plugin_protocol;

import android.app.Activity;
import android.app.Application;

import com.dc.plugin_protocol.action.IPrivacyListener;
import com.dc.plugin_protocol.base.BaseDialog;
import com.dc.plugin_protocol.dialog.MainlandThirdPartyListDialog;
import com.dc.plugin_protocol.dialog.PrivacyDialog;
import com.dc.plugin_protocol.dialog.UserAgreementDialog;
import com.dc.plugin_protocol.tools.DialogUtils;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;

/**
 * Entry of the agreement SDK: set up once by the application, then shows the consent and document
 * dialogs.
 */
public class AgreementSdk {

	private static final AgreementSdk INSTANCE = new AgreementSdk();

	public boolean isChineseMainland;
	public boolean isHideRejectBtn;

	/**
	 * One client for the whole SDK, created with the singleton and handed out by getOkhttpClient.
	 */
	private final OkHttpClient mOkhttpClient = new OkHttpClient();
	private Application mApplication;
	private int mLogoRes;

	public static AgreementSdk getInstance() {
		return INSTANCE;
	}

	/**
	 * The texts come from the string resources, so language is not used.
	 */
	public static void init(Application application, String language, int logoRes, boolean isChineseMainland, boolean isHideRejectBtn) {
		// Every field is overwritten on each call, so the last init wins.
		INSTANCE.mApplication = application;
		INSTANCE.mLogoRes = logoRes;
		INSTANCE.isChineseMainland = isChineseMainland;
		INSTANCE.isHideRejectBtn = isHideRejectBtn;
	}

	public int getLogoRes() {
		return mLogoRes;
	}

	public OkHttpClient getOkhttpClient() {
		return mOkhttpClient;
	}

	//SDK自带的三方清单（HTML）
	public String getThirdPartyListContent() {
		return mApplication.getString(R.string.a_sdk_third_party_list_content);
	}

	//协议弹框，isUpdate为true时显示协议更新文案
	public void showHomePage(WeakReference<Activity> activityRef, boolean isUpdate, IPrivacyListener listener) {
		Activity activity = activityRef.get();
		// isUpdate and the listener go to the dialog as given; nothing is shown when the activity
		// has been collected.
		if (activity != null) show(new PrivacyDialog(activity, isUpdate, listener), activity);
	}

	public void showUserAgreement(WeakReference<Activity> activityRef, String url) {
		Activity activity = activityRef.get();
		// The url goes into the dialog's content slot, under the user agreement title.
		if (activity != null) show(new UserAgreementDialog(activity, R.string.a_sdk_user_agreement, url), activity);
	}

	public void showPrivacyPolicy(WeakReference<Activity> activityRef, String url) {
		Activity activity = activityRef.get();
		if (activity != null) show(new UserAgreementDialog(activity, R.string.a_sdk_privacy_policy, url), activity);
	}

	public void showThirdPartyList(Activity activity, String docType, String content) {
		show(new MainlandThirdPartyListDialog(activity, docType, content), activity);
	}

	public void showThirdPartyListForOutLink(Activity activity, String url) {
		// Same as showThirdPartyList with the fixed doc type, passing the url where the content
		// goes.
		show(new MainlandThirdPartyListDialog(activity, MainlandThirdPartyListDialog.THIRD_PARTY_LIST_DOC_TYPE, url), activity);
	}

	private void show(BaseDialog dialog, Activity activity) {
		// Every dialog goes through DialogUtils, which skips finishing or destroyed activities and
		// tracks the dialog for exit().
		DialogUtils.getInstance().showDialog(dialog, activity);
	}
}
