/*
 * Exposes "logout" to Lua. It calls the SDK logout directly on the calling thread, returns no
 * values and has no callback to report completion.
 */
package com.tencent.tmgp.daqing;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.tencent.ysdk.api.YSDKApi;

public class LogoutLuaFunction implements NamedJavaFunction {

    @Override
    public String getName() {
        return "logout";
    }

    @Override
    public int invoke(LuaState luaState) {
        YSDKApi.logout();
        return 0;
    }
}
