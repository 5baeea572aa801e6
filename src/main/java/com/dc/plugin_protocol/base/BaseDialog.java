/*
 * An abstract base for the SDK's dialogs. onCreate sets the subclass's layout, then runs initView,
 * initData and initEvent in that order. It then sizes the window from getBuilder() through
 * ViewCalculateUtil by the activity's orientation. Last it applies the back-key, outside-touch and
 * animation settings. Subclasses override getBuilder to change sizes and interceptBackPressed to
 * let back close them.
 */
package com.dc.plugin_protocol.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dc.plugin_protocol.R;
import com.dc.plugin_protocol.tools.ViewCalculateUtil;

/**
 * Base of the SDK's dialogs: builds the view in onCreate, then sizes the window from getBuilder().
 */
public abstract class BaseDialog extends Dialog {

	protected final Activity activity;

	public BaseDialog(Activity activity) {
		this(activity, R.style.A_Dialog1);
	}

	public BaseDialog(Activity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
	}

	public abstract int getContentView();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void initEvent();

	//横竖屏布局适配
	protected void initViewParams() {

	}

	public Builder getBuilder() {
		// The builder's back flag follows interceptBackPressed, so overriding that method alone
		// changes both setCancelable and onBackPressed.
		return new Builder().interceptBackPressed(interceptBackPressed());
	}

	//是否拦截返回键
	public boolean interceptBackPressed() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Comes before initView so the subclass's findViewById calls find the views.
		setContentView(getContentView());
		initView();
		initData();
		initEvent();
		// Read after the init steps, so an overriding getBuilder may use state they set.
		Builder builder = getBuilder();
		Resources res = getContext().getResources();
		Window window = getWindow();
		// Landscape sizes scale alike on both axes, as the ...Portrait methods do for the landscape layouts.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Example: widthLand 839 on a screen whose short side is 1080 becomes round(839 * 1080
			// / 750) = 1208 pixels; WRAP_CONTENT heights pass through unchanged.
			window.setLayout(ViewCalculateUtil.scale(res, builder.widthLand, true, true),
					ViewCalculateUtil.scale(res, builder.heightLand, false, true));
		} else {
			// Portrait scales width by screen width over 750 and height by screen height over
			// 1334; on a 1080-wide screen, 619 becomes 891.
			window.setLayout(ViewCalculateUtil.scale(res, builder.width, true, false),
					ViewCalculateUtil.scale(res, builder.height, false, false));
		}
		// Intercepting back also makes the dialog not cancelable, so cancel through the back key
		// does nothing.
		setCancelable(!builder.interceptBackPressed);
		setCanceledOnTouchOutside(builder.touchOutsideCancelable);
		window.setWindowAnimations(builder.animationRes);
	}

	@Override
	public void onBackPressed() {
		// Asks the method, not the builder, so the back key follows the override even when
		// getBuilder set another flag.
		if (interceptBackPressed()) return;
		super.onBackPressed();
	}

	protected void setText(TextView view, int resId) {
		view.setText(resId);
	}

	public Resources getResources() {
		return getContext().getResources();
	}

	/**
	 * Window settings in design pixels. Heights default to WRAP_CONTENT.
	 */
	public static class Builder {
		/**
		 * Defaults in design pixels: 619 wide in portrait and 839 in landscape; the outside touch
		 * does not cancel unless set.
		 */
		private int width = 619;
		private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		private int widthLand = 839;
		private int heightLand = ViewGroup.LayoutParams.WRAP_CONTENT;
		private boolean touchOutsideCancelable;
		private boolean interceptBackPressed = true;
		private int animationRes = R.style.dialog_anim_style;

		public Builder dialogWidth(int width) {
			this.width = width;
			return this;
		}

		public Builder dialogHeight(int height) {
			this.height = height;
			return this;
		}

		public Builder dialogWidthLand(int width) {
			this.widthLand = width;
			return this;
		}

		public Builder dialogHeightLand(int height) {
			this.heightLand = height;
			return this;
		}

		public Builder touchOutsideCancelable(boolean cancelable) {
			this.touchOutsideCancelable = cancelable;
			return this;
		}

		public Builder interceptBackPressed(boolean intercept) {
			this.interceptBackPressed = intercept;
			return this;
		}

		public Builder setAnimationRes(int animationRes) {
			this.animationRes = animationRes;
			return this;
		}
	}
}
