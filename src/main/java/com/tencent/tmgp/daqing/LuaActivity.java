package com.tencent.tmgp.daqing;

import com.ansca.corona.CoronaActivity;

/**
 * The game screen: the Corona runtime loads here and runs the game's Lua scripts.
 */
public class LuaActivity extends CoronaActivity {
}
