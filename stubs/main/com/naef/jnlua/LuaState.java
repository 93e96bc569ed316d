// Stand-in for JNLua's LuaState, the Corona engine's Lua state, over LuaJ (which runs the Lua).
// Each JavaFunction call sees a stack of its own holding its arguments (1..n, negative indexes count
// from the top) and hands back the values on top of it; only the members the project calls.
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

/**
 * Runs Lua in-process with LuaJ rather than the native Lua that JNLua drives through JNI. Each
 * call from Lua into a wrapped JavaFunction saves the current frame on callers, gives the function
 * a fresh frame holding only its arguments, and restores the saved frame in finally, so nested
 * calls back and forth each see their own stack. Lua errors cross into Java as
 * LuaRuntimeException, and Java exceptions go back to Lua as LuaError.
 */
public class LuaState {
    public static final int REGISTRYINDEX = -10000;
    public static final int MULTRET = -1;

    private final Globals globals = JsePlatform.standardGlobals();
    private final LuaTable registry = new LuaTable();
    private final Deque<Integer> freeRefs = new ArrayDeque<>();
    private int lastRef;
    private final Deque<Frame> callers = new ArrayDeque<>();
    private Frame frame = new Frame("?");

    private static class Frame {
        final String function;
        final ArrayList<LuaValue> stack = new ArrayList<>();

        Frame(String function) {
            this.function = function;
        }
    }

    // --- the stack ---

    public int getTop() {
        return frame.stack.size();
    }

    public void setTop(int top) {
        while (getTop() > top) frame.stack.remove(getTop() - 1);
        while (getTop() < top) push(LuaValue.NIL);
    }

    public void pop(int n) {
        setTop(getTop() - n);
    }

    private void push(LuaValue value) {
        frame.stack.add(value);
    }

    private LuaValue pop() {
        return frame.stack.remove(getTop() - 1);
    }

    private LuaValue get(int index) {
        if (index == REGISTRYINDEX) return registry;
        int i = index > 0 ? index : getTop() + index + 1;
        return i >= 1 && i <= getTop() ? frame.stack.get(i - 1) : LuaValue.NONE;
    }

    public void pushValue(int index) {
        push(get(index));
    }

    public void pushNil() {
        push(LuaValue.NIL);
    }

    public void pushBoolean(boolean b) {
        push(LuaValue.valueOf(b));
    }

    public void pushInteger(int n) {
        push(LuaValue.valueOf(n));
    }

    public void pushNumber(double n) {
        push(LuaValue.valueOf(n));
    }

    public void pushString(String s) {
        push(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
    }

    public void pushString(byte[] s) {
        push(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
    }

    public void pushJavaFunction(JavaFunction function) {
        push(wrap(function instanceof NamedJavaFunction ? ((NamedJavaFunction) function).getName() : "?", function));
    }

    // --- types and conversions ---

    /** The type at index, or null where the index holds no value. */
    public LuaType type(int index) {
        LuaValue v = get(index);
        return v == LuaValue.NONE ? null : LuaType.values()[v.type()];
    }

    public boolean isBoolean(int index) {
        return get(index).isboolean();
    }

    public boolean isNumber(int index) {
        return get(index).isnumber();
    }

    public boolean isString(int index) {
        return get(index).isstring();
    }

    public boolean isTable(int index) {
        return get(index).istable();
    }

    public boolean toBoolean(int index) {
        return get(index).toboolean();
    }

    public double toNumber(int index) {
        LuaValue v = get(index);
        return v.isnumber() ? v.todouble() : 0;
    }

    public int toInteger(int index) {
        return (int) toNumber(index);
    }

    public String toString(int index) {
        LuaValue v = get(index);
        return v.isstring() ? v.tojstring() : null;
    }

    // --- argument checks: a wrong type raises a Lua error ---

    private LuaRuntimeException argError(int index, String message) {
        return new LuaRuntimeException("bad argument #" + index + " to '" + frame.function + "' (" + message + ")");
    }

    private LuaRuntimeException typeError(int index, LuaType expected) {
        LuaType got = type(index);
        return argError(index, expected.displayText() + " expected, got " + (got == null ? "no value" : got.displayText()));
    }

    public void checkType(int index, LuaType type) {
        if (type(index) != type) throw typeError(index, type);
    }

    public boolean checkBoolean(int index) {
        checkType(index, LuaType.BOOLEAN);
        return toBoolean(index);
    }

    public boolean checkBoolean(int index, boolean d) {
        return get(index).isnil() ? d : checkBoolean(index);
    }

    public double checkNumber(int index) {
        if (!isNumber(index)) throw typeError(index, LuaType.NUMBER);
        return toNumber(index);
    }

    public int checkInteger(int index) {
        return (int) checkNumber(index);
    }

    public int checkInteger(int index, int d) {
        return get(index).isnil() ? d : checkInteger(index);
    }

    public String checkString(int index) {
        if (!isString(index)) throw typeError(index, LuaType.STRING);
        return toString(index);
    }

    public String checkString(int index, String d) {
        return get(index).isnil() ? d : checkString(index);
    }

    // --- tables ---

    public void newTable() {
        push(new LuaTable());
    }

    public void newTable(int arrayCount, int recordCount) {
        push(new LuaTable(arrayCount, recordCount));
    }

    public void getGlobal(String name) {
        push(globals.get(name));
    }

    public void getField(int index, String key) {
        push(get(index).get(key));
    }

    /** Pops a value and a key, and sets table[key] = value. */
    public void setTable(int index) {
        LuaValue table = get(index);
        LuaValue value = pop();
        table.set(pop(), value);
    }

    public void rawGet(int index, int key) {
        push(get(index).rawget(key));
    }

    /** Pops a key and pushes the next key and value of the table; false at the end. */
    public boolean next(int index) {
        LuaValue table = get(index);
        Varargs n = table.next(pop());
        if (n.arg1().isnil()) return false;
        push(n.arg1());
        push(n.arg(2));
        return true;
    }

    /** Pops the top value and keeps it in the table under a new integer key (REFNIL for nil). */
    public int ref(int index) {
        LuaValue value = pop();
        if (value.isnil()) return -1;
        int ref = freeRefs.isEmpty() ? ++lastRef : freeRefs.pop();
        get(index).rawset(ref, value);
        return ref;
    }

    public void unref(int index, int ref) {
        if (ref <= 0) return;
        get(index).rawset(ref, LuaValue.NIL);
        freeRefs.push(ref);
    }

    /** Makes the module table (global by its dotted name and package.loaded), adds the functions and leaves it on the stack. */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaValue loaded = globals.get("package").get("loaded");
        LuaValue module = loaded.get(moduleName);
        if (!module.istable()) {
            LuaValue parent = globals;
            for (String part : moduleName.split("\\.")) {
                LuaValue child = parent.get(part);
                if (!child.istable()) {
                    child = new LuaTable();
                    parent.set(part, child);
                }
                parent = child;
            }
            module = parent;
            loaded.set(moduleName, module);
        }
        for (NamedJavaFunction f : functions) {
            module.set(f.getName(), wrap(f.getName(), f));
        }
        push(module);
    }

    // --- calls ---

    /** Pushes the compiled chunk read from the stream. */
    public void load(InputStream in, String chunkName) throws IOException {
        try {
            push(globals.load(in, chunkName, "bt", globals));
        } catch (LuaError e) {
            throw new LuaRuntimeException(e.getMessage());
        }
    }

    /** Calls the function below the nargs arguments on top; a Lua error surfaces as a LuaRuntimeException. */
    public void call(int nargs, int nresults) {
        LuaValue[] args = new LuaValue[nargs];
        // Popping in reverse leaves args[0] holding the first argument pushed.
        for (int i = nargs - 1; i >= 0; i--) args[i] = pop();
        LuaValue function = pop();
        Varargs results;
        try {
            results = function.invoke(LuaValue.varargsOf(args));
        } catch (LuaError e) {
            throw new LuaRuntimeException(e.getMessage());
        }
        int n = nresults == MULTRET ? results.narg() : nresults;
        for (int i = 1; i <= n; i++) push(results.arg(i));
    }

    private LuaValue wrap(final String functionName, final JavaFunction function) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                callers.push(frame);
                frame = new Frame(functionName);
                try {
                    for (int i = 1; i <= args.narg(); i++) push(args.arg(i));
                    int n = function.invoke(LuaState.this);
                    // The results are the top n values of the callee's frame. An n larger than the
                    // frame's size makes subList throw, and that exception goes back to Lua as a
                    // LuaError through the RuntimeException branch.
                    LuaValue[] results = frame.stack.subList(getTop() - n, getTop()).toArray(new LuaValue[0]);
                    return LuaValue.varargsOf(results);
                } catch (LuaError e) {
                    throw e;
                } catch (LuaRuntimeException e) {
                    throw new LuaError(e.getMessage());
                } catch (RuntimeException e) {
                    throw new LuaError(e);
                } finally {
                    frame = callers.pop();
                }
            }
        };
    }
}
