/*
 * Stand-in for the Lua binding of the Solar2D (Corona) engine: a Java function that Lua calls by name.
 */
package com.naef.jnlua;

public interface NamedJavaFunction {
    String getName();

    /**
     * Reads its arguments at 1..n of the state's stack and returns how many values on top of the
     * stack Lua receives.
     */
    int invoke(LuaState luaState);
}
