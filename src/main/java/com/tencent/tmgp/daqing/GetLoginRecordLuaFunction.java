/*
 * Exposes "getLoginRecord": Lua passes a callback, YSDK's stored login record is read on the UI
 * thread, and the callback then runs on the Corona runtime thread with a table of account and
 * session fields. The callback stays in the Lua registry between the two threads and is released
 * just before it is called.
 */
package com.tencent.tmgp.daqing;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

public class GetLoginRecordLuaFunction implements NamedJavaFunction {

	@Override
	public String getName() {
		return "getLoginRecord";
	}

	@Override
	public int invoke(final LuaState luaState) {
		luaState.checkType(1, LuaType.FUNCTION);
		// ref stores and pops the value at the top of the stack, so the callback must be the last
		// argument passed.
		final int functionIndex = luaState.ref(LuaState.REGISTRYINDEX);

		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

		activity.runOnUiThread(() -> {
			final UserLoginRet loginResult = YSDKApi.getLoginRecord();

			CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(luaState);
			// The dispatcher runs this task on the Corona runtime thread, which is where the
			// LuaState may be used.
			dispatcher.send(runtime -> {
				String sessionId = "";
				String sessionType = "";
				String sessionToken = "";
				// Platform 1 sends the pay token with id openid and type kp_actoken. Platform 2
				// sends the access token with id hy_gameid and type wc_actoken. Any other platform
				// leaves all three as empty strings.
				if (loginResult.platform == 1) {
					sessionId = "openid";
					sessionType = "kp_actoken";
					sessionToken = loginResult.getPayToken();
				} else if (loginResult.platform == 2) {
					sessionId = "hy_gameid";
					sessionType = "wc_actoken";
					sessionToken = loginResult.getAccessToken();
				}
				try {
					LuaState L = runtime.getLuaState();
					L.rawGet(LuaState.REGISTRYINDEX, functionIndex);
					// The reference is released right after the function is fetched, so the
					// registry slot is freed even if building the table or the call throws.
					L.unref(LuaState.REGISTRYINDEX, functionIndex);
					L.newTable(0, 7);
					int result = L.getTop();
					L.pushNumber(0);
					L.setField(result, "statusCode");
					L.pushString(loginResult.open_id);
					L.setField(result, "open_id");
					L.pushString(loginResult.pf);
					L.setField(result, "pf");
					L.pushString(loginResult.pf_key);
					L.setField(result, "pf_key");
					L.pushString(sessionId);
					L.setField(result, "sessionId");
					L.pushString(sessionType);
					L.setField(result, "sessionType");
					L.pushString(sessionToken);
					L.setField(result, "openKey");
					// Calls the callback with the table as its only argument and discards any
					// results; statusCode is 0 in every case.
					L.call(1, 0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			});
		});
		return 0;
	}
}
