/*
 * Exposes "getDeviceToken", which synchronously returns to Lua the device id that the ad-monitor
 * Tools helper computes for the Corona activity.
 */
package com.tencent.tmgp.daqing;

import com.ansca.corona.CoronaEnvironment;
import com.dc.admonitor.sdk.utils.Tools;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class DeviceTokenFunction implements NamedJavaFunction {

    @Override
    public String getName() {
        return "getDeviceToken";
    }

    @Override
    public int invoke(LuaState luaState) {
        luaState.pushString(Tools.getDeviceId(CoronaEnvironment.getCoronaActivity()));
        return 1;
    }
}
