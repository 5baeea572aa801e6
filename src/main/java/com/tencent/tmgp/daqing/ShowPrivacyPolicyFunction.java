/*
 * Exposes "showPrivacyPolicy" to Lua. The URL argument is checked on the Lua thread. The page is
 * then opened on the UI thread through AgreementSdk with a weak reference to the activity, and no
 * value is returned to Lua.
 */
package com.tencent.tmgp.daqing;

import android.app.Activity;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.dc.plugin_protocol.AgreementSdk;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.lang.ref.WeakReference;

public class ShowPrivacyPolicyFunction implements NamedJavaFunction {
    @Override
    public String getName() {
        return "showPrivacyPolicy";
    }
    @Override
    public int invoke(LuaState L) {
        // 接收第1个参数：隐私协议的URL地址
        String url = L.checkString(1);
        final CoronaActivity act = CoronaEnvironment.getCoronaActivity();
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AgreementSdk.getInstance().showPrivacyPolicy(new WeakReference<Activity>(act), url);
            }
        });

        return 0;
    }
}
