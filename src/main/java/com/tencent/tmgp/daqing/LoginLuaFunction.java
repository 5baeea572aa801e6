/*
 * Exposes "login": Lua passes a callback, login with UI runs on the UI thread, and the result of a
 * success or kick-out goes back to the callback as a table on the Corona runtime thread. The SDK
 * callbacks write statusCode and loginRet on this instance and then dispatch one shared task that
 * reads them. These fields are what carry the result between the threads.
 */
package com.tencent.tmgp.daqing;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.SimpleYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.user.UserLoginRet;

public class LoginLuaFunction implements NamedJavaFunction {
    /**
     * Written on the UI thread and read by the task on the runtime thread; it is set only on
     * success.
     */
    UserLoginRet loginRet;
    /**
     * 0 means success; 1 is the initial value and the kick-out value. The task picks the shape of
     * the table from this field.
     */
    int statusCode = 1;

    @Override
    public String getName() {
        return "login";
    }

    @Override
    public int invoke(LuaState luaState) {
        luaState.checkType(1, LuaType.FUNCTION);
        // This registry reference is not released, so every dispatch of the task reaches the same
        // callback, including a success that follows a kick-out.
        final int functionIndex = luaState.ref(LuaState.REGISTRYINDEX);
        CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(luaState);
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // One task object is reused for every dispatch. It reads statusCode and loginRet when it
        // runs, not when it is sent, so it reports whatever the fields hold at that moment.
        CoronaRuntimeTask task = new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime coronaRuntime) {
                try {
                    LuaState luaState = coronaRuntime.getLuaState();
                    luaState.rawGet(LuaState.REGISTRYINDEX, functionIndex);

                    // Success gives {statusCode=0, uid=open_id}; any other code gives only
                    // {statusCode=n}. A kick-out, for example, gives {statusCode=1}.
                    if (statusCode == 0) {
                        luaState.newTable(0, 2);
                        int results = luaState.getTop();
                        luaState.pushNumber(0);
                        luaState.setField(results, "statusCode");
                        luaState.pushString(loginRet.open_id);
                        luaState.setField(results, "uid");
                    } else {
                        luaState.newTable(0, 1);
                        int results = luaState.getTop();
                        luaState.pushNumber(statusCode);
                        luaState.setField(results, "statusCode");
                    }
                    luaState.call(1, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        activity.runOnUiThread(() -> {
            YsdkLoginConfig config = new YsdkLoginConfig.Builder()
                    .configPhoneLoginPlatform(false) // 手机登录
                    .configCouponViewShownInActivityClassName(LuaActivity.class.getName()) // 红包、礼券等展示所在的Activity
                    .configYsdkAutoLogin(true) // 是否开启使用SDK自动登录
                    .configSkipYsdkAntiAddiction(false) // 是否跳过ysdk防沉迷
                    .configYsdkAntiAddictionDialog(true) // 是否展示SDK防沉迷弹框
                    /* 动态配置SDK的UI */
                    .configShowCloseButton(false) //是否展示关闭按钮
                    .configShowLoginFailToast(true) //是否展示登录失败toast
                    .create();
            YSDKApi.loginWithUi(config, new SimpleYsdkLoginCallback() {
                @Override
                public void onYsdkLoginSuccess(UserLoginRet ret, IYsdkLoginController controller) {
                    // The fields are set before send so that the queued task sees them. The SDK is
                    // told about the game login only after the result has been queued for Lua.
                    statusCode = 0;
                    loginRet = ret;
                    dispatcher.send(task);
                    // 通知YSDK游戏登录成功
                    controller.onGameLoginSuccess();
                }

                @Override
                public void onYsdkLoginKickOut(UserLoginRet ret) {
                    // ysdk登录被踢出
                    Log.d("dcsdk", "onYsdkLoginKickOut: " + ret.toString());
                    // loginRet keeps its earlier value; the failure table does not read it.
                    statusCode = 1;
                    dispatcher.send(task);
                }
            });
        });
        // Nothing is returned directly; the outcome reaches Lua only through the callback.
        return 0;
    }
}
