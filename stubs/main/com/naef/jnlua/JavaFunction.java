// Stand-in for JNLua's JavaFunction (the Corona engine's Lua binding): a Java function callable from Lua.
package com.naef.jnlua;

public interface JavaFunction {
    /** Called with the call's arguments at stack indexes 1..n; returns how many values on top go back to Lua. */
    int invoke(LuaState luaState);
}
