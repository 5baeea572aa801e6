/*
 * Exposes "copy" to Lua: argument 2 is put on the system clipboard as plain text on the UI thread.
 * Argument 1 must be a string but is not otherwise used.
 */
package com.tencent.tmgp.daqing;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class CopyToClipboardFunction implements NamedJavaFunction {

    @Override
    public String getName() {
        return "copy";
    }

    @Override
    public int invoke(LuaState luaState) {
        // Only checked for type; the clip label is always "Label".
        luaState.checkString(1);
        final String copyContent = luaState.checkString(2);
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) CoronaEnvironment.getCoronaActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", copyContent);
                clipboard.setPrimaryClip(clip);
            }
        });

        return 0;
    }

}
