/*
 * A Lua-callable function that passes its three string arguments to the ad monitor SDK's custom
 * event.
 */
package com.tencent.tmgp.daqing;

import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Exposed to Lua as adCustom(event_id, event_tag, data).
 */
public class ADCustomFunction implements NamedJavaFunction {

    @Override
    public String getName() {
        return "adCustom";
    }

    @Override
    public int invoke(LuaState luaState) {
        // checkString raises a Lua error when an argument is not a string; returning 0 gives no
        // results back to Lua.
        Longe9ADMonitorSDK.getInstance().custom(luaState.checkString(1), luaState.checkString(2), luaState.checkString(3));
        return 0;
    }
}
