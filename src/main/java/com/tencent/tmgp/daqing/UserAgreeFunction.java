/*
 * Exposes "userAgree" to Lua for use once consent is given. On the UI thread it enables the
 * sensitive-permission switch, initializes YSDKApi and CrashReport with the device id, and sets
 * the ad monitor SDK's consent flag. It then reports an "after_protocol" event with reason "1".
 * Nothing is returned to Lua.
 */
package com.tencent.tmgp.daqing;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.dc.admonitor.sdk.utils.Tools;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAgreeFunction implements NamedJavaFunction {

    @Override
    public String getName() {
        return "userAgree";
    }

    @Override
    public int invoke(LuaState L) {
        final CoronaActivity act = CoronaEnvironment.getCoronaActivity();
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The switch is set before init runs.
                    YSDKApi.setSensitivePermissionSwitchStatus(true);
                    YSDKApi.init();
                    CrashReport.initCrashReport(CoronaEnvironment.getApplicationContext());
                    CrashReport.setDeviceId(CoronaEnvironment.getApplicationContext(), Tools.getDeviceId(CoronaEnvironment.getApplicationContext()));
                    // This flag is set only after both SDK initializations return without
                    // throwing.
                    Longe9ADMonitorSDK.isAcceptProtocol = true;
                    JSONObject eventReport = new JSONObject();
                    try {
                        eventReport.put("uuid", Tools.getUUID(CoronaEnvironment.getCoronaActivity()));
                        eventReport.put("device_id", Tools.getDeviceId(CoronaEnvironment.getCoronaActivity()));
                        eventReport.put("reason", "1");
                        eventReport.put("msg_tag", "after_protocol");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Longe9ADMonitorSDK.getInstance().extensionEvent(eventReport.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return 0;
    }
}
