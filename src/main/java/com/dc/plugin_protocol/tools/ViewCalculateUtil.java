package com.dc.plugin_protocol.tools;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Screen adaptation: sizes are pixels of a 750x1334 design, scaled to the screen.
 */
public class ViewCalculateUtil {

	private static final float DESIGN_WIDTH = 750f;
	private static final float DESIGN_HEIGHT = 1334f;

	/**
	 * Design pixels to screen pixels. The design is held the way the screen is held (1334x750 on a
	 * landscape screen), so width and height scale apart. With uniform, as in the ...Portrait
	 * methods, both scale alike by the screen's short side against the design's width of 750.
	 * MATCH_PARENT and WRAP_CONTENT pass unchanged.
	 */
	public static int scale(Resources res, int px, boolean horizontal, boolean uniform) {
		if (px == ViewGroup.LayoutParams.MATCH_PARENT || px == ViewGroup.LayoutParams.WRAP_CONTENT) return px;
		DisplayMetrics dm = res.getDisplayMetrics();
		boolean portrait = dm.widthPixels < dm.heightPixels;
		float factor;
		if (uniform) {
			factor = Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH;
		} else if (horizontal) {
			factor = dm.widthPixels / (portrait ? DESIGN_WIDTH : DESIGN_HEIGHT);
		} else {
			factor = dm.heightPixels / (portrait ? DESIGN_HEIGHT : DESIGN_WIDTH);
		}
		return Math.round(px * factor);
	}

	public static void setTextSize(TextView view, int size) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(view.getResources(), size, true, true));
	}

	public static void setViewLayoutParam(View view, int width, int height, int top, int bottom, int left, int right) {
		setLayoutParam(view, width, height, top, bottom, left, right, false);
	}

	public static void setViewLayoutParamPortrait(View view, int width, int height, int top, int bottom, int left, int right) {
		setLayoutParam(view, width, height, top, bottom, left, right, true);
	}

	//只设置外边距
	public static void setViewLayoutParam(View view, int top, int bottom, int left, int right) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		setMargins(view.getResources(), params, top, bottom, left, right, false);
		view.setLayoutParams(params);
	}

	public static void setViewGroupLayoutParam(ViewGroup view, int width, int height) {
		setSize(view, width, height, false);
	}

	public static void setViewGroupLayoutParamPortrait(ViewGroup view, int width, int height) {
		setSize(view, width, height, true);
	}

	private static void setLayoutParam(View view, int width, int height, int top, int bottom, int left, int right, boolean uniform) {
		Resources res = view.getResources();
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.width = scale(res, width, true, uniform);
		params.height = scale(res, height, false, uniform);
		setMargins(res, params, top, bottom, left, right, uniform);
		view.setLayoutParams(params);
	}

	private static void setMargins(Resources res, ViewGroup.MarginLayoutParams params, int top, int bottom, int left, int right, boolean uniform) {
		int start = scale(res, left, true, uniform);
		int end = scale(res, right, true, uniform);
		params.setMargins(start, scale(res, top, false, uniform), end, scale(res, bottom, false, uniform));
		// Start and end as well, or a relative margin from the layout would override left and right.
		params.setMarginStart(start);
		params.setMarginEnd(end);
	}

	private static void setSize(View view, int width, int height, boolean uniform) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = scale(view.getResources(), width, true, uniform);
		params.height = scale(view.getResources(), height, false, uniform);
		view.setLayoutParams(params);
	}
}
