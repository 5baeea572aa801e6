/*
 * Gates game start on acceptance of the privacy and user agreements, which is stored under the
 * SPUtil key "isAccept". On a launch where it was accepted before, it starts the customer-service
 * and OAID SDKs, opens LuaActivity, finishes itself and queues a client_open event. Otherwise it
 * reports a before_protocol event and shows the agreement page. Agreeing saves acceptance and then
 * follows the same path. Refusing reports the refusal and closes without saving it, so the page
 * comes back on the next launch.
 */
package com.tencent.tmgp.daqing;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.dc.admonitor.sdk.utils.Tools;
import com.dc.plugin_protocol.AgreementSdk;
import com.dc.plugin_protocol.action.IPrivacyListener;
import com.qiyukf.unicorn.api.Unicorn;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private String privacyUrl = "https://app-route.example:7700/appRoute/private.aspx";//隐私协议地址
        private String teamUrl = "https://app-route.example:7700/appRoute/user.aspx";//用户协议地址

    
    /**
     * Stays empty until the MdidSdkHelper callback in initMdidSdk assigns it; clientOpen reads it
     * only when its delayed task runs.
     */
    private String oaid = "";
    
    //客户端开始事件
    private void clientOpen() {
        // The delay is fixed when clientOpen is called, but the runnable reads oaid when it runs,
        // so an OAID that arrives within the 5000 ms wait is still sent.
        int time = TextUtils.isEmpty(oaid)?5000:0;//5秒后没有生成oaid则使用空oaid
        // The no-argument Handler binds to the calling thread's Looper, so clientOpen must be
        // called from a thread that has one; the posted task still runs after finish() because the
        // Handler keeps the runnable queued.
        new Handler().postDelayed(() -> {
            try {
                JSONObject event = new JSONObject();
                event.put("msg_tag", "client_open");                      //自定义字段
                ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
                ConfigurationInfo info = am.getDeviceConfigurationInfo();
                event.put("opengl_version", info.getGlEsVersion());       //OpenGL版本
                event.put("engine_type", "solar2d");                        //游戏引擎
                event.put("engine_version", BuildConfig.CoronaVersion);                    //游戏引擎版本
                event.put("oaid", oaid);
                // The counter is the stored value plus one: a stored 3 sends 4, and 4 is written
                // back only after clientEvent returns without throwing, so a failed send does not
                // advance it.
                long times = 1L + (Long) SPUtil.getInstance().get("open_times", 0L);
                event.put("open_times", times);
                Longe9ADMonitorSDK.getInstance().clientEvent(event);
                SPUtil.getInstance().put("open_times",times);
            } catch (Exception e) {
                Log.e("Longe9ADMonitorSDK", "Failed to send client_open event: ", e);
            }
        },time);
    }

    private void initMdidSdk(){
        try {
            // The OAID is taken from the callback, not from the returned code; the callback only
            // writes the oaid field.
            int code = MdidSdkHelper.InitSdk(getApplication(), true, (isSupport, idSupplier) -> {
                oaid = idSupplier.getOAID();
                Log.d("dcsdk", "init oaid: " + oaid);
            });
            Log.d("dcsdk", "code: " + code);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("dcsdk", "MdidSdkHelper init error");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // On a first launch nothing is stored, so the default false routes to show(); both static
        // flags are set before initActivate is called.
        Longe9ADMonitorSDK.isAcceptProtocol = (Boolean)SPUtil.getInstance(this).get("isAccept", false);
        Longe9ADMonitorSDK.isChineseMainland = true;//是否国内
        Longe9ADMonitorSDK.getInstance().initActivate(this, Keys.AD_APP_KEY);

        if(!Longe9ADMonitorSDK.isAcceptProtocol) {
            show();
        }else{
            //初始化客服SDK
            Unicorn.initSdk();
            //获取oaid
            initMdidSdk();
            // launcher() starts LuaActivity and finishes before clientOpen is called; the delayed
            // event does not depend on this activity staying open.
            launcher();
            //发送客户端开始事件
            clientOpen();
        }
    }

    /**
     * Sends the before_protocol event first, then hands control to the agreement page, whose
     * listener decides every later step.
     */
    private void show() {
        JSONObject event  = new JSONObject();
        try {
            event.put("uuid",Tools.getUUID(this));
            event.put("device_id",Tools.getDeviceId(this));
            event.put("msg_tag","before_protocol");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Longe9ADMonitorSDK.getInstance().extensionEvent(event.toString());
        // Only a WeakReference to this activity is passed, so the agreement page does not keep a
        // finished activity alive.
        AgreementSdk.getInstance().showHomePage(new WeakReference<>(this), false, new IPrivacyListener() {
            @Override
            public void agree() {
                // Saving true here makes the next onCreate take the direct path and skip the
                // agreement page.
                Longe9ADMonitorSDK.isAcceptProtocol = true;
                SPUtil.getInstance(MainActivity.this).put("isAccept",Longe9ADMonitorSDK.isAcceptProtocol);

                Unicorn.initSdk();
                initMdidSdk();

                //同意协议发送扩展事件
                JSONObject event  = new JSONObject();
                try {
                    event.put("uuid",Tools.getUUID(MainActivity.this));
                    event.put("device_id",Tools.getDeviceId(MainActivity.this));
                    event.put("reason","1");//“1”同意
                    event.put("msg_tag","after_protocol");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Longe9ADMonitorSDK.getInstance().extensionEvent(event.toString());

                // Repeats the steps of launcher() inline, then queues client_open the same way as
                // the accepted path.
                Intent intent = new Intent(MainActivity.this, LuaActivity.class);
                startActivity(intent);
                finish();
                //发送客户端开始事件
                clientOpen();
            }

            @Override
            public void refuse() {
                // Only the static flag is cleared; nothing is saved, so the next launch shows the
                // agreement page again.
                Longe9ADMonitorSDK.isAcceptProtocol = false;
                //不同意协议发送扩展事件
                JSONObject event  = new JSONObject();
                try {
                    event.put("uuid",Tools.getUUID(MainActivity.this));
                    event.put("device_id",Tools.getDeviceId(MainActivity.this));
                    event.put("reason","2");//“2”不同意
                    event.put("msg_tag","after_protocol");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Longe9ADMonitorSDK.getInstance().extensionEvent(event.toString());
                finish();
            }

            @Override
            public void showPrivacyPolicy() {
                AgreementSdk.getInstance().showPrivacyPolicy(new WeakReference<>(MainActivity.this), privacyUrl);
            }

            @Override
            public void showUserAgreement() {
                AgreementSdk.getInstance().showUserAgreement(new WeakReference<>(MainActivity.this), teamUrl);
            }

            @Override
            public void showThirdPartyList() {
                AgreementSdk.getInstance().showThirdPartyListForOutLink(MainActivity.this, "https://share.example/link/share.html");
            }


        });
    }

    private void launcher() {
        Intent intent = new Intent(MainActivity.this, LuaActivity.class);
        startActivity(intent);
        finish();
    }
}
