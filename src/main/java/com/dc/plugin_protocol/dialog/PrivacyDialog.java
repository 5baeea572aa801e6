/*
 * Asks the user to accept the user agreement and privacy policy, and reports the choice. initView
 * lays out the dialog for mainland China or elsewhere. It then posts a task that turns set phrases
 * in the text into clickable links to the agreement and the privacy policy, plus the third-party
 * list on the mainland only. initEvent wires the buttons: agreeing notifies the listener and the
 * HookEvent, then calls DialogUtils.exit. Refusing on the mainland first shows a ReconfirmDialog,
 * while elsewhere it reports the refusal and exits. initEvent uses the buttons found in initView,
 * so it must run after it.
 */
package com.dc.plugin_protocol.dialog;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dc.plugin_protocol.AgreementSdk;
import com.dc.plugin_protocol.R;
import com.dc.plugin_protocol.action.HookEvent;
import com.dc.plugin_protocol.action.IPrivacyListener;
import com.dc.plugin_protocol.base.BaseDialog;
import com.dc.plugin_protocol.tools.DialogUtils;
import com.dc.plugin_protocol.tools.ViewCalculateUtil;
import com.dc.plugin_protocol.view.TitleView;

public class PrivacyDialog extends BaseDialog {

	/**
	 * May be null; every call on it here is null-checked, and it is handed on to ReconfirmDialog.
	 */
	final IPrivacyListener mListener;
	/**
	 * Notified on every agree and every non-mainland refusal, whether or not a listener was given.
	 */
	private final HookEvent mHookEvent;

	/**
	 * When true, the content text is replaced by the update wording before the links are built
	 * from it.
	 */
	private final boolean mIsUpdate;//是否为隐私更新dialog

	private TextView fragPrivacyRejectTv;
	private TextView fragPrivacyAgreeTv;

	public PrivacyDialog(Activity activity, IPrivacyListener listener) {
		this(activity, false, listener);
	}

	public PrivacyDialog(Activity activity, boolean isUpdate, IPrivacyListener listener) {
		super(activity);
		this.mListener = listener;
		this.mIsUpdate = isUpdate;
		mHookEvent = new HookEvent();
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_agreement_and_privacy;
	}

	@Override
	protected void initEvent() {

		fragPrivacyRejectTv.setOnClickListener(v -> {
			// A mainland refusal is not reported here; the same listener goes to ReconfirmDialog
			// instead.
			if (AgreementSdk.getInstance().isChineseMainland) {
				DialogUtils.getInstance().showDialog(new ReconfirmDialog(activity, mListener), activity);
			} else {
				if (mListener != null) {
					mListener.refuse();
				}
				mHookEvent.refuse();
				DialogUtils.getInstance().exit();
			}
		});

		// Order is listener first, then the hook event, then DialogUtils.exit.
		fragPrivacyAgreeTv.setOnClickListener(v -> {
			if (mListener != null) {
				mListener.agree();
			}
			mHookEvent.agree();
			DialogUtils.getInstance().exit();
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		boolean isChineseMainland = AgreementSdk.getInstance().isChineseMainland;
		TextView fragPrivacyContent = findViewById(R.id.frag_privacy_content);
		// Must come before the post below, because the link task reads this view's text when it
		// runs.
		if (mIsUpdate) setText(fragPrivacyContent, R.string.a_sdk_agreement_and_privacy_update_content);
		//设置滑动
		fragPrivacyContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		//设置字体大小
		ViewCalculateUtil.setTextSize(fragPrivacyContent, 27);
		TextView fragPrivacyBottomTv = findViewById(R.id.frag_frag_privacy_bottom);
		TitleView dialogPAgreementPrivacy = findViewById(R.id.dialog_p_agreement_privacy);
		TextView dialogPAgreementPrivacy1 = findViewById(R.id.dialog_p_agreement_privacy1);
		// On the mainland the TitleView and the bottom line are hidden and the links are placed in
		// the content text itself; elsewhere the TitleView is shown and the links go in the bottom
		// line.
		if (isChineseMainland) {
			dialogPAgreementPrivacy.setVisibility(View.INVISIBLE);
			ViewCalculateUtil.setTextSize(dialogPAgreementPrivacy1, 34);
			ViewCalculateUtil.setViewLayoutParam(dialogPAgreementPrivacy1, 50, 0, 0, 0);
			fragPrivacyBottomTv.setVisibility(View.GONE);
			ViewCalculateUtil.setViewLayoutParam(fragPrivacyContent, -1, 200, 135, 0, 41, 42);
		} else {
			dialogPAgreementPrivacy.setVisibility(View.VISIBLE);
			dialogPAgreementPrivacy1.setVisibility(View.GONE);
			ViewCalculateUtil.setViewLayoutParam(fragPrivacyContent, -1, 120, 145, 0, 41, 42);
		}
		ViewCalculateUtil.setViewLayoutParam(fragPrivacyBottomTv, 0, 0, 0, 0);
		//设置字体大小
		ViewCalculateUtil.setTextSize(fragPrivacyBottomTv, 30);
		//不同意按钮
		fragPrivacyRejectTv = findViewById(R.id.frag_privacy_reject_tv);
		ViewCalculateUtil.setTextSize(fragPrivacyRejectTv, 30);
		ViewCalculateUtil.setViewLayoutParam(fragPrivacyRejectTv, 250, 68, 0, 40, 40, 0);
		//同意按钮
		fragPrivacyAgreeTv = findViewById(R.id.frag_privacy_agree_tv);
		ViewCalculateUtil.setTextSize(fragPrivacyAgreeTv, 30);
		//隐藏拒绝按钮，并矫正agree按钮左边位置
		if (!AgreementSdk.getInstance().isChineseMainland && AgreementSdk.getInstance().isHideRejectBtn) {
			fragPrivacyRejectTv.setVisibility(View.GONE);
			ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) fragPrivacyAgreeTv.getLayoutParams();
			layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
			fragPrivacyAgreeTv.setLayoutParams(layoutParams);
			ViewCalculateUtil.setViewLayoutParam(fragPrivacyAgreeTv, 250, 68, 0, 40, 0, 0);
		} else {
			ViewCalculateUtil.setViewLayoutParam(fragPrivacyAgreeTv, 250, 68, 0, 40, 0, 40);
		}
		//设置点击效果
		fragPrivacyAgreeTv.post(() -> {
			try {
				String clickSpanStr = getContext().getResources().getString(R.string.a_sdk_privacy_click).trim();
				// Mainland links are built from the content's current text; elsewhere from the
				// click string, which is shown in the bottom line.
				final String privacy = isChineseMainland ? fragPrivacyContent.getText().toString() : clickSpanStr;
				final TextView tv = isChineseMainland ? fragPrivacyContent : fragPrivacyBottomTv;
				String match = getContext().getResources().getString(R.string.a_sdk_user_agreement_match).trim();
				// The span covers the first occurrence of the phrase, so a match at index 10 with
				// length 6 gives a link over 10 to 16. If the phrase is missing, start is -1,
				// setSpan throws, and the catch below leaves tv unchanged.
				int start = privacy.indexOf(match);
				int end = start + match.length();
				SpannableStringBuilder style = new SpannableStringBuilder();
				style.append(privacy);
				style.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						// Long clicks on the text are turned off once a link is tapped, and the
						// user agreement dialog from the factory is then shown.
						widget.setLongClickable(false);
						UserAgreementDialog dialog = AgreementFactory.getInstance().createUserAgreementWithTip(activity);
						DialogUtils.getInstance().showDialog(dialog, activity);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						// Links are drawn in the blue colour resource and underlined; all the
						// spans use the same look.
						ds.setColor(getContext().getResources().getColor(R.color.color_3391fa));
						ds.setUnderlineText(true);
					}
				}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// The privacy policy phrase opens the factory's privacy policy dialog, with its
				// span placed the same way as the first.
				String match2 = getContext().getResources().getString(R.string.a_sdk_privacy_policy_match);
				int start2 = privacy.indexOf(match2);
				int end2 = start2 + match2.length();
				style.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						widget.setLongClickable(false);
						UserAgreementDialog dialog = AgreementFactory.getInstance().createPrivacyPolicy(activity);
						DialogUtils.getInstance().showDialog(dialog, activity);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(getContext().getResources().getColor(R.color.color_3391fa));
						ds.setUnderlineText(true);
					}
				}, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// Only the mainland text gets the third-party list link, which opens
				// MainlandThirdPartyListDialog with the third-party type and the SDK's list
				// content.
				if (isChineseMainland) {
					String match3 = getContext().getResources().getString(R.string.a_sdk_third_party_list_match);
					int start3 = privacy.indexOf(match3);
					int end3 = start3 + match3.length();
					style.setSpan(new ClickableSpan() {

						@Override
						public void onClick(View widget) {
							widget.setLongClickable(false);
							MainlandThirdPartyListDialog dialog = new MainlandThirdPartyListDialog(activity, MainlandThirdPartyListDialog.THIRD_PARTY_LIST_DOC_TYPE);
							DialogUtils.getInstance().showDialog(dialog, activity);

						}

						@Override
						public void updateDrawState(TextPaint ds) {
							ds.setColor(getContext().getResources().getColor(R.color.color_3391fa));
							ds.setUnderlineText(true);
						}
					}, start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				//注意：TextView一定要设置setMovementMethod这个方法，否则无法处理点击事件
				tv.setMovementMethod(LinkMovementMethod.getInstance());
				// Colour shown behind a link while it is pressed.
				tv.setHighlightColor(getResources().getColor(R.color.color_f1f1f1));
				//必须在最后执行setText，否则SpannableStringBuilder的效果无法呈现
				tv.setText(style);

			} catch (Exception e) {
				e.printStackTrace();
			}
		});

	}

}
