// Stand-in for the Corona engine's CoronaRuntimeTask: work to run on the Lua thread.
package com.ansca.corona;

public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
