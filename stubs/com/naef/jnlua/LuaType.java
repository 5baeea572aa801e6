/*
 * Stand-in for the Lua binding of the Solar2D (Corona) engine: the Lua value types.
 */
package com.naef.jnlua;

public enum LuaType {
    NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
