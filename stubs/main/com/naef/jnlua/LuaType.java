// Stand-in for JNLua's LuaType: the types of Lua values.
package com.naef.jnlua;

public enum LuaType {
    NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD;

    /** The type's name as Lua writes it ("nil", "number", ...). */
    public String displayText() {
        return this == LIGHTUSERDATA ? "light userdata" : name().toLowerCase();
    }
}
