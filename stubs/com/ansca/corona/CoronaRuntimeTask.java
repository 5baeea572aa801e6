/*
 * Stand-in for the Solar2D (Corona) engine: work to run where the Lua state may be touched.
 */
package com.ansca.corona;

public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
