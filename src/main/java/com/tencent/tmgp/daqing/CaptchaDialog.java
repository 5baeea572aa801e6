/*
 * Shows a captcha page in a WebView dialog and reports the outcome through ICaptchaCallback. The
 * page is loaded from captchaHost with captchaId as a query parameter. Page script can call result
 * or error on the object exposed as WebViewCallBack; each of these reports to the callback and
 * then closes the dialog. Pressing Back reports a user cancel instead.
 */
package com.tencent.tmgp.daqing;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CaptchaDialog extends Dialog {

    //验证码验证成功
    public static final int VERIFCATIONSUCCESS = 0;
    //验证码验证失败
    public static final int VERIFCATIONFAIL = 1;
    //用户手动关闭
    public static final int USERCANCEL = 1001;

    /**
     * Sent as the id argument of Result, together with status USERCANCEL, when Back is pressed.
     */
    public static final String USERCANCEL_String = "UserCancel";

    private ICaptchaCallback callback;

    private String captchaHost;
    private String captchaId;
    private WebView webView;


    public CaptchaDialog(Context context, String host, String captchaId, ICaptchaCallback callback) {
        super(context);
        this.captchaHost = host;
        this.captchaId = captchaId;
        this.callback = callback;
    }

    /**
     * Page JavaScript can call this because of the annotation; WebView runs such calls on its own
     * background thread, not the UI thread. The id is forwarded with status VERIFCATIONSUCCESS.
     */
    @JavascriptInterface
    public void result(String id) {
        if (callback != null) {
            callback.Result(VERIFCATIONSUCCESS, id);
        }
        cancel();
    }

    /**
     * Follows the same path as result, but reports VERIFCATIONFAIL with the page's message through
     * Error.
     */
    @JavascriptInterface
    public void error(String msg) {
        if (callback != null) {
            callback.Error(VERIFCATIONFAIL,msg);
        }
        cancel();
    }

    public interface ICaptchaCallback {
        void Result(int status, String id);

        void Error(int status, String msg);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);
        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Exposes this dialog to page script under the name WebViewCallBack; script can reach only
        // the methods marked @JavascriptInterface.
        webView.addJavascriptInterface(this, "WebViewCallBack");
        webView.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         super.onPageFinished(view, url);
                                     }

                                     @Override
                                     public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                     }

                                     // Any navigation the page starts reloads the captcha URL
                                     // instead of following the link, which keeps the dialog on
                                     // the captcha page.
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         view.loadUrl(captchaHost + "?captchaId=" + captchaId);
                                         return true;
                                     }
                                 }
        );

        webView.loadUrl(captchaHost + "?captchaId=" + captchaId);
        System.out.println(captchaHost + "?captchaId=" + captchaId);
    }

    /**
     * super closes the dialog first; the cancel is then reported through Result, not Error.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        callback.Result(USERCANCEL,USERCANCEL_String);
    }

}
