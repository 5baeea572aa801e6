/*
 * Exposes "subData" to Lua. It forwards zone id, role name, server, profession and two numeric
 * values to YSDKApi.reportGameRoleInfo, and returns nothing.
 */
package com.tencent.tmgp.daqing;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.tencent.ysdk.api.YSDKApi;

public class SubExtendDataLuaFunction  implements NamedJavaFunction {

    @Override
    public String getName() {
        return "subData";
    }

    @Override
    public int invoke(LuaState L) {
        String zoneid = L.checkString(1);
        String rolename = L.checkString(2);
        String gameserver = L.checkString(3);
        String profession = L.checkString(4);
        // The cast truncates fractional Lua numbers toward zero, for example 3.7 becomes 3.
        long relive = (long) L.checkNumber(5);
        long vip_level = (long) L.checkNumber(6);
        // The value -1 and a null last argument are always passed.
        long isSucc = -1;
        YSDKApi.reportGameRoleInfo(zoneid, rolename, gameserver, profession, relive, vip_level, isSucc,null);

        return 0;
    }
}
