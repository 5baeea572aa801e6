/*
 * Exposes a Lua function that shows the consent home page through AgreementSdk and reports the
 * user's choice to a Lua callback. invoke reads the accepted flag, three document URLs and a
 * callback, and stores the callback in the Lua registry. When accepted is false it first sends a
 * "before_protocol" event. On the UI thread it builds a runtime task and a listener. agree or
 * refuse sets isAccept, sends an "after_protocol" event and dispatches the task, which calls the
 * callback with a table holding isAccept on the Lua thread.
 */
package com.tencent.tmgp.daqing;

import android.app.Activity;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.dc.admonitor.sdk.utils.Tools;
import com.dc.plugin_protocol.AgreementSdk;
import com.dc.plugin_protocol.action.IPrivacyListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowHomePageFunction implements NamedJavaFunction {
    /**
     * Read by the task only when it runs on the Lua thread, so agree and refuse set it before
     * sending the task; every call on the same instance shares this one flag.
     */
    boolean  isAccept = false;
    private int versionFlag= 0;
    @Override
    public String getName() {
        return "showHomePage";
    }

    @Override
    public int invoke(LuaState L) {
        // 接收第1个参数：是否已同意协议
        boolean accepted = L.checkBoolean(1);

        // 接收第2个参数：用户协议的URL地址
        String teamUrl = L.checkString(2);

        // 接收第3个参数：隐私协议的URL地址
        String privacyUrl = L.checkString(3);

        // 接收第4个参数：三方SDK列表的URL地址
        String thirdPartyListUrl = L.checkString(4);

        // 接收第五个参数：CallbackHandler回调
        L.checkType(5, LuaType.FUNCTION);

        // ref pops the value at the top of the stack and stores it in the registry so it outlives
        // invoke. With exactly five arguments that value is the callback; the integer key is
        // captured by the task.
        final int ref = L.ref(LuaState.REGISTRYINDEX);

        // With accepted true, no "before_protocol" event is sent, but the home page is still shown
        // with accepted passed through.
        if(!accepted){
            JSONObject eventReport = new JSONObject();
            try {
                eventReport.put("uuid", Tools.getUUID(CoronaEnvironment.getCoronaActivity()));
                eventReport.put("device_id", Tools.getDeviceId(CoronaEnvironment.getCoronaActivity()));
                eventReport.put("msg_tag", "before_protocol");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If a put throws, the partially filled object is still sent.
            Longe9ADMonitorSDK.getInstance().extensionEvent(eventReport.toString());
        }
        // 创建协议弹框
        final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(L);
        // The dispatcher is built here from the calling LuaState so that sends from the UI-thread
        // callbacks queue the task back onto this runtime.
        final CoronaActivity act = CoronaEnvironment.getCoronaActivity();
        // The dialog work runs on the UI thread, and invoke returns at once, so Lua learns the
        // result only through the callback.
        act.runOnUiThread(() -> {
            // 在UI线程中创建 IPrivacyListener 接口的回调
            final CoronaRuntimeTask task = new CoronaRuntimeTask() {
                @Override
                public void executeUsing(CoronaRuntime runtime) {
                    try {
                        LuaState L = runtime.getLuaState();
                        L.rawGet(LuaState.REGISTRYINDEX, ref);
                        // Only one of agree and refuse runs per dialog, so the ref is freed here.
                        L.unref(LuaState.REGISTRYINDEX, ref);
                        // The table goes on top of the function, so top is the table's index;
                        // setField pops the boolean into it, and call(1, 0) passes the table with
                        // no results. For example, agree leads to callback({isAccept = true}).
                        L.newTable(0, 1);
                        int top = L.getTop();
                        L.pushBoolean(isAccept);
                        L.setField(top, "isAccept");
                        L.call(1, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            AgreementSdk.getInstance().showHomePage(new WeakReference<Activity>(CoronaEnvironment.getCoronaActivity()), accepted,
                    new IPrivacyListener() {
                        @Override
                        public void agree() {
                            isAccept = true;
                            // Sets the ad monitor SDK's static consent flag; refuse leaves it as
                            // it was.
                            Longe9ADMonitorSDK.isAcceptProtocol = true;

                            JSONObject eventReport = new JSONObject();
                            try {
                                eventReport.put("uuid", Tools.getUUID(CoronaEnvironment.getCoronaActivity()));
                                eventReport.put("device_id", Tools.getDeviceId(CoronaEnvironment.getCoronaActivity()));
                                // Reason "1" marks agree; refuse sends "2" with the same tag.
                                eventReport.put("reason", "1");
                                eventReport.put("msg_tag", "after_protocol");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Longe9ADMonitorSDK.getInstance().extensionEvent(eventReport.toString());

                            // The task runs later on the Lua thread, so it reads the isAccept
                            // value set just above.
                            dispatcher.send(task);
                        }
                        @Override
                        public void refuse() {
                            isAccept = false;
                            JSONObject eventReport = new JSONObject();
                            try {
                                eventReport.put("uuid", Tools.getUUID(CoronaEnvironment.getCoronaActivity()));
                                eventReport.put("device_id", Tools.getDeviceId(CoronaEnvironment.getCoronaActivity()));
                                eventReport.put("reason", "2");
                                eventReport.put("msg_tag", "after_protocol");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Longe9ADMonitorSDK.getInstance().extensionEvent(eventReport.toString());

                            dispatcher.send(task);
                        }
                        /**
                         * 打开隐私政策
                         */
                        @Override
                        public void showPrivacyPolicy() {
                            AgreementSdk.getInstance().showPrivacyPolicy(
                                    new WeakReference<Activity>(CoronaEnvironment.getCoronaActivity()), privacyUrl);
                        }
                        /**
                         * 打开用户协议
                         */
                        @Override
                        public void showUserAgreement() {
                            AgreementSdk.getInstance().showUserAgreement(
                                    new WeakReference<Activity>(CoronaEnvironment.getCoronaActivity()), teamUrl);
                        }
                        /**
                         * 打开三方SDK列表
                         */
                        @Override
                        public void showThirdPartyList() {
                            // Unlike the other two links, this call passes the activity directly
                            // rather than in a WeakReference.
                            AgreementSdk.getInstance().showThirdPartyListForOutLink(CoronaEnvironment.getCoronaActivity(), thirdPartyListUrl);
                        }
                    });
        });
        // Returns no values to Lua.
        return 0;
    }
}
