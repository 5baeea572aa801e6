package com.dc.plugin_protocol.dialog;

import android.app.Activity;

import com.dc.plugin_protocol.R;
import com.dc.plugin_protocol.view.TitleView;

/**
 * Shows one document under a title: HTML text, or a URL whose HTML is fetched, loaded as
 * MainlandThirdPartyListDialog loads its content.
 */
public class UserAgreementDialog extends MainlandThirdPartyListDialog {

	private final int mTitleRes;

	public UserAgreementDialog(Activity activity, int titleRes, String content) {
		// No doc type, so the list dialog sets no title of its own.
		super(activity, "", content);
		this.mTitleRes = titleRes;
	}

	@Override
	protected void initView() {
		super.initView();
		TitleView titleView = findViewById(R.id.frag_user_agreement_title);
		titleView.setTitle(mTitleRes);
		setText(findViewById(R.id.frag_title_tv), mTitleRes);
	}
}
