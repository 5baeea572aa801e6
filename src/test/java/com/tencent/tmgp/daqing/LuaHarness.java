package com.tencent.tmgp.daqing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.LuaState;

import org.robolectric.Robolectric;

/**
 * Starts the app's LuaActivity as the engine would and runs Lua chunks in it; a failed Lua
 * assert fails the test.
 */
public final class LuaHarness {
    private static CoronaRuntime runtime;

    static {
        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeListener() {
            @Override
            public void onLoaded(CoronaRuntime coronaRuntime) {
                runtime = coronaRuntime;
            }

            @Override
            public void onStarted(CoronaRuntime coronaRuntime) {
            }

            @Override
            public void onSuspended(CoronaRuntime coronaRuntime) {
            }

            @Override
            public void onResumed(CoronaRuntime coronaRuntime) {
            }

            @Override
            public void onExiting(CoronaRuntime coronaRuntime) {
            }
        });
    }

    private LuaHarness() {
    }

    public static LuaActivity start() {
        return Robolectric.buildActivity(LuaActivity.class).setup().get();
    }

    /** Runs the chunk in the started game screen, then lets the main looper run. */
    public static void run(String chunk) {
        LuaState L = runtime.getLuaState();
        L.load(chunk, "=test");
        L.call(0, 0);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
