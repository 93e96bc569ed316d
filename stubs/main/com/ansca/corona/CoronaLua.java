// Stand-in for the Corona engine's CoronaLua helpers: registry references and event dispatch.
package com.ansca.corona;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;

public final class CoronaLua {
    /** Lua's LUA_REFNIL; LUA_NOREF is -2. */
    public static final int REFNIL = -1;

    private CoronaLua() {
    }

    public static int newRef(LuaState L, int index) {
        L.pushValue(index);
        return L.ref(LuaState.REGISTRYINDEX);
    }

    public static void deleteRef(LuaState L, int ref) {
        if (ref != REFNIL && ref != -2) {
            L.unref(LuaState.REGISTRYINDEX, ref);
        }
    }

    /** Passes the event table on top to the referenced listener (a function, or a table's method named event.name) and pops it. */
    public static int dispatchEvent(LuaState L, int listenerRef, int nresults) {
        int event = L.getTop();
        L.rawGet(LuaState.REGISTRYINDEX, listenerRef);
        if (L.type(-1) == LuaType.TABLE) {
            int listener = L.getTop();
            L.getField(event, "name");
            L.getField(listener, L.toString(-1));
            L.pushValue(listener);
            L.pushValue(event);
            L.call(2, nresults);
        } else {
            L.pushValue(event);
            L.call(1, nresults);
        }
        // As in the engine, the event is popped (the tree asks for no results).
        L.setTop(event - 1);
        return 0;
    }
}
