// Stand-in for JNLua's LuaRuntimeException: a Lua error seen from Java.
package com.naef.jnlua;

public class LuaRuntimeException extends RuntimeException {
    public LuaRuntimeException(String message) {
        super(message);
    }
}
