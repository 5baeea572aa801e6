/*
 * Exposes a Lua function named "qyOnline" that takes eight strings and opens the customer-service
 * chat. On the UI thread it builds user info with the device ID and a JSON array of role details.
 * It also builds a consult source with a numeric VIP level and a language-dependent welcome
 * message ID and locale. It registers the user info, then opens the service screen on success or
 * on failure code 701, and logs out on any other failure code.
 */
package com.tencent.tmgp.daqing;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.dc.admonitor.sdk.utils.Tools;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.json.JSONObject;

public class QyOnlineLuaFunction implements NamedJavaFunction {

    @Override
    public int invoke(LuaState luaState) {
        // All eight arguments must be strings, or checkString raises a Lua error before any UI
        // work is queued.
        String uid = luaState.checkString(1);
        String roleName = luaState.checkString(2);
        String roleId = luaState.checkString(3);
        String serverId = luaState.checkString(4);
        String vip = luaState.checkString(5);
        String recharge = luaState.checkString(6);
        String showId = luaState.checkString(7);
        String language = luaState.checkString(8);

        CoronaEnvironment.getCoronaActivity().runOnUiThread(() -> {

            YSFUserInfo userInfo = new YSFUserInfo();
            // userId is set only when a device ID is available; otherwise it keeps the YSFUserInfo
            // default.
            if(!TextUtils.isEmpty(Tools.getDeviceId(CoronaEnvironment.getCoronaActivity()))){
                userInfo.userId = Tools.getDeviceId(CoronaEnvironment.getCoronaActivity());
            }
            // Stays "" if the package lookup throws; JSONObject.quote turns a null or empty
            // versionName into "", so the JSON remains valid.
            String versionName = "";
            try {
                PackageManager packageManager = CoronaEnvironment.getApplicationContext().getPackageManager();
                //    获取包信息对象
                PackageInfo packageInfo = packageManager.getPackageInfo(CoronaEnvironment.getApplicationContext().getPackageName(), 0);
                //    获取版本号 相当于 build.gradle 文件中的 versionName
                versionName = packageInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The argument strings are JSON-quoted into a JSON array. mobile_phone and email
            // are marked hidden, real_name carries roleName, and the visible entries are numbered
            // 0 to 8.
            userInfo.data = "[{\"key\":\"real_name\", \"value\":"+JSONObject.quote(roleName)+"}," +
                    "{\"key\":\"mobile_phone\", \"hidden\":true}," +
                    "{\"key\":\"email\", \"hidden\":true},"+
                    "{\"index\":0, \"key\":\"roleName\", \"label\":\"角色名\"," + " \"value\":" + JSONObject.quote(roleName) +"},"+
                    "{\"index\":1, \"key\":\"roleId\", \"label\":\"角色ID\"," + " \"value\":" + JSONObject.quote(roleId) +"},"+
                    "{\"index\":2, \"key\":\"serverId\", \"label\":\"服务器ID\"," + " \"value\":" + JSONObject.quote(serverId) +"},"+
                    "{\"index\":3, \"key\":\"showId\", \"label\":\"展示ID\"," + " \"value\":" + JSONObject.quote(showId) +"},"+
                    "{\"index\":4, \"key\":\"vip\", \"label\":\"VIP等级\"," + " \"value\":" + JSONObject.quote(vip) +"},"+
                    "{\"index\":5, \"key\":\"uid\", \"label\":\"UID\"," + " \"value\":" + JSONObject.quote(uid) +"},"+
                    "{\"index\":6, \"key\":\"recharge\", \"label\":\"充值金额\"," + " \"value\":" + JSONObject.quote(recharge) +"},"+
                    "{\"index\":7, \"key\":\"language\", \"label\":\"语言\"," + " \"value\":" + JSONObject.quote(language) +"},"+
                    "{\"index\":8, \"key\":\"version\", \"label\":\"版本\"," + " \"value\":" + JSONObject.quote(versionName) +"}]";

            // A non-numeric vip such as "V3" leaves the level at 0, while the raw string still
            // appears in the user data above.
            int vipLevel = 0;
            try {
                vipLevel = Integer.parseInt(vip);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final ConsultSource source = new ConsultSource("", "星河游戏", "");
            source.vipLevel = vipLevel;

            // Only the exact string 繁體 selects the TW locale and its welcome message ID; any other
            // value uses CN.
            if(language.equals("繁體")){
                source.robotWelcomeMsgId = "3118";
                Unicorn.setLocalLanguage("zh", "TW");
            }else{
                source.robotWelcomeMsgId = "3117";
                Unicorn.setLocalLanguage("zh", "CN");
            }


            // The source is final and captured here, so both success and code 701 open the screen
            // with the same VIP level and welcome message.
            Unicorn.setUserInfo(userInfo, new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Unicorn.openServiceActivity(CoronaEnvironment.getCoronaActivity(), "星河游戏", source);
                }

                @Override
                public void onFailed(int code) {
                    Log.d("dcsdk", "qy setUserInfo onFailed code: " + code);
                    // Code 701 still opens the service screen; any other failure code calls logout
                    // and opens nothing.
                    if (code == 701) {
                        Unicorn.openServiceActivity(CoronaEnvironment.getCoronaActivity(), "星河游戏", source);
                    } else {
                        Unicorn.logout();
                    }
                }

                @Override
                public void onException(Throwable throwable) {
                    // An exception is only logged; no screen opens and no logout happens.
                    Log.d("dcsdk", "qy setUserInfo onException");
                }
            });
        });
        // Returns no Lua values; all work happens later on the UI thread.
        return 0;
    }

    @Override
    public String getName() {
        // Lua calls this function by this name.
        return "qyOnline";
    }


}
