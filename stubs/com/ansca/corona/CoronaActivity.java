/*
 * Stand-in for the Solar2D (Corona) engine's activity. On create it does what the engine does:
 * makes the runtime and its Lua state, tells every added listener onLoaded, runs the game's main
 * script, then tells onStarted. The game's scripts are not part of this project: the main script
 * is the Lua file named by the system property corona.main (none given: none runs).
 */
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

import com.naef.jnlua.LuaState;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CoronaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoronaEnvironment.coronaActivity = this;
        CoronaRuntime runtime = new CoronaRuntime(new LuaState());
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onLoaded(runtime);
        }
        String main = System.getProperty("corona.main");
        if (main != null && !main.isEmpty()) {
            try {
                LuaState L = runtime.getLuaState();
                L.load(new String(Files.readAllBytes(Paths.get(main)), StandardCharsets.UTF_8), "@" + main);
                L.call(0, 0);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onStarted(runtime);
        }
    }
}
