// Stand-in for the Corona engine's CoronaRuntimeTaskDispatcher: sends tasks to the Lua thread,
// which in this stand-in is the main looper. A task never runs inside the call that sends it; as in the
// engine, whatever a task leaves on the Lua stack stays there.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
    private final CoronaRuntime runtime;

    public CoronaRuntimeTaskDispatcher(LuaState luaState) {
        this.runtime = new CoronaRuntime(luaState);
    }

    public void send(final CoronaRuntimeTask task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.executeUsing(runtime);
            }
        });
    }
}
