/*
 * Exposes "showThirdPartList" to Lua. It takes one URL string and, on the UI thread, opens the
 * AgreementSdk third-party list page with an empty second argument, in the same way as
 * showPersonCheckList.
 */
package com.tencent.tmgp.daqing;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.dc.plugin_protocol.AgreementSdk;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class ShowThirdPartList implements NamedJavaFunction {


    @Override
    public String getName() {
        return "showThirdPartList";
    }

    @Override
    public int invoke(LuaState L) {

        String url = L.checkString(1);
        CoronaEnvironment.getCoronaActivity().runOnUiThread(()->{
            CoronaActivity act = CoronaEnvironment.getCoronaActivity();
            AgreementSdk.getInstance().showThirdPartyList(act,"",url);
        });

        return 0;
    }
}
