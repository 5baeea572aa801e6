/*
 * Builds the reconfirm text by finding three phrases in the layout's text and making each one
 * clickable, then wires the two buttons. Each link calls the matching listener method. Each button
 * calls the listener, then the hook event, then closes every tracked SDK dialog, this one
 * included.
 */
package com.dc.plugin_protocol.dialog;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dc.plugin_protocol.R;
import com.dc.plugin_protocol.action.HookEvent;
import com.dc.plugin_protocol.action.IPrivacyListener;
import com.dc.plugin_protocol.base.BaseDialog;
import com.dc.plugin_protocol.tools.DialogUtils;

/**
 * Mainland only: opened by Refuse in PrivacyDialog. Asks once more, with the links to the app's
 * documents; either answer notifies the listener and the hook event, then calls DialogUtils.exit().
 */
public class ReconfirmDialog extends BaseDialog {

	/**
	 * The listener PrivacyDialog got. May be null, so every call on it is guarded.
	 */
	private final IPrivacyListener mListener;
	/**
	 * Only logs the choice; it is called whether or not a listener is set.
	 */
	private final HookEvent mHookEvent = new HookEvent();

	public ReconfirmDialog(Activity activity, IPrivacyListener listener) {
		super(activity);
		this.mListener = listener;
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_reconfirm;
	}

	@Override
	protected void initView() {
		TextView content = findViewById(R.id.reconfirm_content);
		// Copied from the layout's text, so the three phrase strings must appear in that text.
		SpannableStringBuilder style = new SpannableStringBuilder(content.getText());
		setLink(style, R.string.a_sdk_user_agreement_match, () -> mListener.showUserAgreement());
		setLink(style, R.string.a_sdk_privacy_policy_match, () -> mListener.showPrivacyPolicy());
		setLink(style, R.string.a_sdk_third_party_list_match, () -> mListener.showThirdPartyList());
		//注意：TextView一定要设置setMovementMethod这个方法，否则无法处理点击事件
		content.setMovementMethod(LinkMovementMethod.getInstance());
		// The background shown while a link is pressed.
		content.setHighlightColor(getResources().getColor(R.color.color_f1f1f1));
		content.setText(style);
	}

	//给第一处匹配文字设置点击
	private void setLink(SpannableStringBuilder style, int matchRes, Runnable action) {
		String match = getResources().getString(matchRes);
		// Only the first occurrence gets the link: a 6-character phrase found at index 10 is
		// spanned over 10 to 16.
		int start = style.toString().indexOf(match);
		style.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// The lambdas call mListener directly, so this check is what keeps a null listener
				// from being called.
				if (mListener != null) {
					action.run();
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Links are drawn underlined in this color, not the theme's link color.
				ds.setColor(getResources().getColor(R.color.color_3391fa));
				ds.setUnderlineText(true);
			}
		}, start, start + match.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {
		findViewById(R.id.reconfirm_refuse_tv).setOnClickListener(v -> {
			if (mListener != null) {
				mListener.refuse();
			}
			mHookEvent.refuse();
			// Runs after both notifications, so they see the choice before the dialogs close.
			DialogUtils.getInstance().exit();
		});
		findViewById(R.id.reconfirm_agree_tv).setOnClickListener(v -> {
			if (mListener != null) {
				mListener.agree();
			}
			mHookEvent.agree();
			// Closes every dialog DialogUtils tracks, not only this one.
			DialogUtils.getInstance().exit();
		});
	}
}
