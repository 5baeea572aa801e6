/*
 * A singleton factory for dialogs whose content is the SDK's own agreement or policy text from
 * string resources, each titled by the matching title resource.
 */
package com.dc.plugin_protocol.dialog;

import android.app.Activity;

import com.dc.plugin_protocol.R;

/**
 * Makes the dialogs of the SDK's own user agreement and privacy policy.
 */
public class AgreementFactory {

	private static final AgreementFactory INSTANCE = new AgreementFactory();

	public static AgreementFactory getInstance() {
		return INSTANCE;
	}

	public UserAgreementDialog createUserAgreementWithTip(Activity activity) {
		// The content is read through the activity, so it follows that activity's locale and
		// resources.
		return new UserAgreementDialog(activity, R.string.a_sdk_user_agreement, activity.getString(R.string.a_sdk_user_agreement_content));
	}

	public UserAgreementDialog createPrivacyPolicy(Activity activity) {
		return new UserAgreementDialog(activity, R.string.a_sdk_privacy_policy, activity.getString(R.string.a_sdk_privacy_policy_content));
	}
}
