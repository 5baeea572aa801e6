package com.tencent.tmgp.daqing;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Exposed to Lua as getDeviceToken.
 */
public class DeviceTokenFunction implements NamedJavaFunction {

    @Override
    public String getName() {
        return "getDeviceToken";
    }

    @Override
    public int invoke(LuaState luaState) {
        return 1;
    }
}
