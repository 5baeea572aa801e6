package com.dc.plugin_protocol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dc.plugin_protocol.R;

/**
 * Title bar of the SDK's dialogs: a title text and a back button (id comm_back) whose click the
 * dialog sets.
 */
public class TitleView extends FrameLayout {

	private final TextView mTitleTv;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.a_sdk_view_title, this);
		mTitleTv = findViewById(R.id.comm_title_tv);
	}

	public void setTitle(int resId) {
		mTitleTv.setText(resId);
	}
}
