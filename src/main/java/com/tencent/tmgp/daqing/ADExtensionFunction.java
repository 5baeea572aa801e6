package com.tencent.tmgp.daqing;

import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Exposed to Lua as adExtension(json): sends the JSON text as an extension event.
 */
public class ADExtensionFunction implements NamedJavaFunction {

    @Override
    public String getName() {
        return "adExtension";
    }

    @Override
    public int invoke(LuaState luaState) {
        Longe9ADMonitorSDK.getInstance().extensionEvent(luaState.checkString(1));
        return 0;
    }
}
