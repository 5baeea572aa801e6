/*
 * Shows a third-party list or a personal-information checklist in a dialog, where the content is
 * either inline HTML or a web address. initView looks up the views, sets the title from docType,
 * sizes the layout for the current orientation through initViewParams, and then passes mContent to
 * loadData. Inline HTML is rendered with HtmlSpanner straight away. An address is fetched with the
 * SDK's OkHttp client, and the parsed result is posted to the main thread. dismiss raises
 * isDismiss, which the posted task checks, and getBuilder sizes the window to the same sizes
 * initViewParams uses.
 */
package com.dc.plugin_protocol.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.dc.plugin_protocol.AgreementSdk;
import com.dc.plugin_protocol.R;
import com.dc.plugin_protocol.base.BaseDialog;
import com.dc.plugin_protocol.tools.DialogUtils;
import com.dc.plugin_protocol.tools.ViewCalculateUtil;
import com.dc.plugin_protocol.view.TitleView;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import net.nightwhistler.htmlspanner.dc.HtmlSpanner;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MainlandThirdPartyListDialog extends BaseDialog {

	public static final String THIRD_PARTY_LIST_DOC_TYPE = "third_party_checklist"; //第三方清单type
	public static final String PERSONAL_CHECKLIST_DOC_TYPE = "personal_checklist"; //个人信息收集清单type

	/**
	 * Raised by dismiss and checked before a fetched document is shown, so a response that arrives
	 * after the dialog has closed is dropped.
	 */
	private final AtomicBoolean isDismiss  = new AtomicBoolean(false); //是否dismiss
	private ConstraintLayout fragUserAgreementContent;
	private TitleView fragUserAgreementTitle;
	private View fragCommBack;
	private View commBack;
	private ScrollView mScrollView;
	private TextView mTextView;
	private Group fragTitleGroup;

	private String mContent;  //三方清单详情内容
	private String mDocType; //文档类型

	public MainlandThirdPartyListDialog(Activity activity, String docType) {
		// Takes its content from the SDK's third-party list content, whatever docType is given.
		this(activity, docType, AgreementSdk.getInstance().getThirdPartyListContent());
	}

	public MainlandThirdPartyListDialog(Activity activity, String docType, String content) {
		super(activity, R.style.A_Dialog1);
		this.mContent = content;
		this.mDocType = docType;
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_mainland_third_party_list;
	}

	@Override
	protected void initView() {
		fragUserAgreementContent = findViewById(R.id.frag_user_agreement_content);
		fragUserAgreementTitle = findViewById(R.id.frag_user_agreement_title);
		// Both this button and fragCommBack close the dialog through popTopDialog.
		commBack = fragUserAgreementTitle.findViewById(R.id.comm_back);
		fragCommBack = findViewById(R.id.frag_comm_back);
		mScrollView = findViewById(R.id.frag_scrollView);
		mTextView = findViewById(R.id.frag_textView);
		mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		mTextView.setMovementMethod(LinkMovementMethod.getInstance());

		ImageView fragTitleBackIv = findViewById(R.id.frag_title_back_iv);
		//调整横竖屏适配角标位置
		ViewCalculateUtil.setViewLayoutParamPortrait(fragTitleBackIv, 12, 19, 32, 0, 29, 0);
		ImageView fragTitleIconIv = findViewById(R.id.frag_title_icon_iv);
		fragTitleIconIv.setImageResource(AgreementSdk.getInstance().getLogoRes());
		ViewCalculateUtil.setViewLayoutParamPortrait(fragTitleIconIv, 146, 54, 0, 0, 17, 0);
		TextView fragTitleTv = findViewById(R.id.frag_title_tv);
		//设置字体大小适配
		ViewCalculateUtil.setTextSize(fragTitleTv, 36);
		ViewCalculateUtil.setViewLayoutParamPortrait(fragTitleTv, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 29);
		fragTitleGroup = findViewById(R.id.frag_title_group);
		//设置标题
		if (THIRD_PARTY_LIST_DOC_TYPE.equals(mDocType)) {
			fragUserAgreementTitle.setTitle(R.string.a_sdk_third_party_list);
		} else if (PERSONAL_CHECKLIST_DOC_TYPE.equals(mDocType)) {
			fragUserAgreementTitle.setTitle(R.string.a_sdk_payer_party_list);
		}
		// 横竖屏布局适配
		initViewParams();
		// Runs last, so mTextView and the layout sizes are already set when content arrives.
		loadData(mContent);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {
		fragCommBack.setOnClickListener(view -> popTopDialog());
		commBack.setOnClickListener(view -> popTopDialog());
	}

	//关闭dialog
	private void popTopDialog() {
		DialogUtils.getInstance().dismiss(this);
	}

	@Override
	protected void initViewParams() {
		// Landscape hides the TitleView and shows the title group with an 839 by 578 content area;
		// portrait does the reverse at 619 by 988. Any other orientation value changes nothing.
		final int orientation = activity.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			fragUserAgreementTitle.setVisibility(View.GONE);
			fragTitleGroup.setVisibility(View.VISIBLE);
			ViewCalculateUtil.setViewGroupLayoutParamPortrait(fragUserAgreementContent, 839, 578);
			ViewCalculateUtil.setViewLayoutParamPortrait(mScrollView, 804, 0, 84, 18, 18, 18);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			fragUserAgreementTitle.setVisibility(View.VISIBLE);
			fragTitleGroup.setVisibility(View.GONE);
			ViewCalculateUtil.setViewGroupLayoutParam(fragUserAgreementContent, 619, 988);
			ViewCalculateUtil.setViewLayoutParam(mScrollView, 564, 0, 84, 18, 28, 28);
		}
	}

	//加载三方清单详情内容，展示到UI
	private void loadData(String content) {
		if (TextUtils.isEmpty(content)) return;
		if (!content.startsWith("https") && !content.startsWith("http") && !content.startsWith("www.")) {
			Spannable spannable = new HtmlSpanner().fromHtml(content);
			mTextView.setText(spannable);
		} else {
			// A "www." address has no scheme, which OkHttp rejects, so https is put before it.
			Request request = new Request.Builder()
					.url(content.startsWith("www.") ? "https://" + content : content)
					.build();
			// enqueue runs the request on OkHttp's worker threads, so the callbacks below run off
			// the main thread.
			AgreementSdk.getInstance().getOkhttpClient().newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {

				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					ResponseBody body = response.body();
					if (response.isSuccessful() && body != null) {
						// Parses the stream here on the worker thread, before the response is
						// closed, and hands only the finished Spannable to the UI.
						Spannable spannable = new HtmlSpanner().fromHtml(body.byteStream());
						// Views may only be touched on the main thread, so the text is set from a
						// task posted to the main looper.
						new Handler(Looper.getMainLooper()).post(() -> {
							if (!isDismiss.get())
								mTextView.setText(spannable);
						});
					}
					// Also reached for unsuccessful codes and null bodies, so the response is
					// closed whenever onResponse returns normally.
					response.close();
				}
			});
		}
	}

	@Override
	public void dismiss() {
		// Set before super.dismiss, so a text update still queued on the main thread sees the
		// dialog as closed.
		isDismiss.set(true);
		super.dismiss();
	}

	@Override
	public Builder getBuilder() {
		// Matches initViewParams: 839 by 578 in landscape, otherwise 619 by 988; touching outside
		// never cancels.
		final int orientation = activity.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return new Builder().dialogHeightLand(578)
					.dialogWidthLand(839)
					.touchOutsideCancelable(false)
					.interceptBackPressed(interceptBackPressed())
					.setAnimationRes(R.style.dialog_anim_style);
		}
		return new Builder().dialogHeight(988)
				.dialogWidth(619)
				.touchOutsideCancelable(false)
				.interceptBackPressed(interceptBackPressed())
				.setAnimationRes(R.style.dialog_anim_style);
	}

	@Override
	public boolean interceptBackPressed() {
		return false;
	}
}
