/*
 * Exposes "showVerify" to Lua. It takes a URL, a captcha id and a callback, and shows a
 * CaptchaDialog on the UI thread that the user cannot cancel. Both the Result and Error callbacks
 * store a code and text, then dispatch one runtime task. That task calls the Lua callback on the
 * Lua thread with a table holding statusCode and extra.
 */
package com.tencent.tmgp.daqing;

import android.view.Window;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class ShowVerifyLuaFunction implements NamedJavaFunction {
    /**
     * statusCode, extra and dispatcher are shared by every call on this instance; each call builds
     * its own task. The task reads statusCode and extra only when it runs, so each callback sets
     * them before sending it.
     */
    String extra;
    int statusCode;
    CoronaRuntimeTaskDispatcher dispatcher;
    @Override
    public String getName() {
        return "showVerify";
    }

    @Override
    public int invoke(LuaState L) {
        String url = L.checkString(1);
        String captcha_id = L.checkString(2);
        L.checkType(3, LuaType.FUNCTION);

        // ref pops the top stack value into the registry; with exactly three arguments that value
        // is the callback.
        final int ref = L.ref(LuaState.REGISTRYINDEX);

        // Replaced on each call, so it always targets the runtime of the most recent caller.
        dispatcher = new CoronaRuntimeTaskDispatcher(L);
        final CoronaActivity act = CoronaEnvironment.getCoronaActivity();
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 验证结果回传给 Lua 回调
                 final CoronaRuntimeTask coronaTask = new CoronaRuntimeTask() {
                    @Override
                    public void executeUsing(CoronaRuntime runtime) {
                        LuaState L = runtime.getLuaState();

                        L.rawGet(LuaState.REGISTRYINDEX, ref);
                        // Room is made for the two fields set below. For example, Result(0, "ok")
                        // leads to callback({statusCode = 0, extra = "ok"}).
                        L.newTable(0, 2);

                        int top = L.getTop();
                        L.pushNumber(statusCode);
                        L.setField(top, "statusCode");

                        L.pushString(extra);
                        L.setField(top, "extra");
                        L.call(1, 0);
                    }
                };

                CaptchaDialog dialog = new CaptchaDialog(CoronaEnvironment.getCoronaActivity(), url, captcha_id, new CaptchaDialog.ICaptchaCallback() {
                    @Override
                    public void Result(int code, String extra) {
                        statusCode = code;
                        // The qualifier is needed because the parameter extra hides the field; in
                        // Error the parameter is named error, so plain extra there is the field.
                        ShowVerifyLuaFunction.this.extra = extra;
                        System.out.println("滑块验证返回："+code+"==="+extra);
                        dispatcher.send(coronaTask);
                    }

                    @Override
                    public void Error(int code, String error) {
                        statusCode = code;
                        extra = error;
                        dispatcher.send(coronaTask);
                    }
                });
                // The no-title feature is requested before show; the next two calls stop the back
                // key and outside touches from dismissing the dialog.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
        return 0;
    }
}
