/*
 * Exposes the Lua function "addUserIdentifier", which passes a user id string to the crash
 * reporter as its user identifier, running that call on the UI thread.
 */
package com.tencent.tmgp.daqing;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.tencent.bugly.crashreport.CrashReport;

public class AddUserIdentifierFunction implements NamedJavaFunction {

    @Override
    public int invoke(LuaState luaState) {
        // checkString raises a Lua argument error when argument 1 is missing or not a string, so
        // in that case no task is posted.
        final String userId = luaState.checkString(1);
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CrashReport.setUserId(userId);
            }
        });

        // Returns no values, so Lua gets no confirmation; the id is set later, when the UI thread
        // runs the task.
        return 0;
    }

    @Override
    public String getName() {
        return "addUserIdentifier";
    }

}
