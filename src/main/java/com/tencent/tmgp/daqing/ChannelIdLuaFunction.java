/*
 * Returns to Lua, as "channelId", the integer stored under the "reyun" meta-data key in this app's
 * manifest entry.
 */
package com.tencent.tmgp.daqing;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * 热云渠道号
 */
public class ChannelIdLuaFunction implements NamedJavaFunction {
    @Override
    public String getName() {
        return "channelId";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            Activity activity = CoronaEnvironment.getCoronaActivity();
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            //读取meta-data中的渠道号
            int channelId = appInfo.metaData.getInt("reyun", 1101);
            luaState.pushInteger(channelId);
            Log.i("LuaActivity", "热云 ChannelId: " + channelId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return 1;
    }
}
