package com.dckj.base;

import com.naef.jnlua.NamedJavaFunction;
import com.tencent.tmgp.daqing.ChannelIdLuaFunction;
import com.tencent.tmgp.daqing.DeviceTokenFunction;

/**
 * The shared Lua functions that CoronaApplication registers into libobjc after its own list.
 */
public class BaseLuaFunction {
    public static NamedJavaFunction[] dqLuaFunctions = new NamedJavaFunction[]{
            new ChannelIdLuaFunction(), new DeviceTokenFunction()
    };
}
