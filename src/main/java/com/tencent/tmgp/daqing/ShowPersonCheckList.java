/*
 * Exposes "showPersonCheckList" to Lua. It checks that its one argument is a URL string, then
 * opens the AgreementSdk third-party list page for it on the UI thread, with an empty second
 * argument, and returns nothing.
 */
package com.tencent.tmgp.daqing;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.dc.plugin_protocol.AgreementSdk;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class ShowPersonCheckList implements NamedJavaFunction {
    @Override
    public String getName() {
        return "showPersonCheckList";
    }

    @Override
    public int invoke(LuaState L) {
        // 接收第1个参数：三方SDK列表的URL地址
        String thirdPartyListUrl = L.checkString(1);
        CoronaEnvironment.getCoronaActivity().runOnUiThread(()->{
            CoronaActivity act = CoronaEnvironment.getCoronaActivity();
            AgreementSdk.getInstance().showThirdPartyList(act, "",thirdPartyListUrl);
        });

        return 0;
    }
}
