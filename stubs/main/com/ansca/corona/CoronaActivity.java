// Stand-in for the Corona engine's CoronaActivity, the host that runs the game. On create it lays out
// an overlay, makes the runtime and its Lua state, installs the engine's Lua side (require of
// "plugin.*" creates and invokes that package's LuaLoader; a global Runtime dispatches events by name),
// calls onLoaded on every runtime listener, runs the main Lua file (the intent's "main" extra, else the
// corona.main property, else main.lua) and then onStarted. Pause, resume and destroy reach the
// listeners as onSuspended, onResumed and onExiting.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.Consumer;

public class CoronaActivity extends Activity {
    private static final String ENGINE_LUA = ""
            + "table.insert(package.searchers, 1, ...)\n"
            + "local listeners = {}\n"
            + "Runtime = {}\n"
            + "function Runtime:addEventListener(name, listener)\n"
            + "  listeners[name] = listeners[name] or {}\n"
            + "  table.insert(listeners[name], listener)\n"
            + "  return true\n"
            + "end\n"
            + "function Runtime:removeEventListener(name, listener)\n"
            + "  for i, l in ipairs(listeners[name] or {}) do\n"
            + "    if l == listener then table.remove(listeners[name], i) return true end\n"
            + "  end\n"
            + "  return false\n"
            + "end\n"
            + "function Runtime:dispatchEvent(event)\n"
            + "  local called = {}\n"
            + "  for i, l in ipairs(listeners[event.name] or {}) do called[i] = l end\n"
            + "  for _, l in ipairs(called) do\n"
            + "    if type(l) == 'function' then l(event) else l[event.name](l, event) end\n"
            + "  end\n"
            + "end\n";

    private FrameLayout overlayView;
    private CoronaRuntime runtime;
    private CoronaRuntimeTaskDispatcher dispatcher;
    private boolean paused;

    /** require's searcher for plugins: hands back a new LuaLoader of the module's package. */
    private static final JavaFunction PLUGIN_SEARCHER = new JavaFunction() {
        @Override
        public int invoke(LuaState L) {
            String name = L.checkString(1);
            try {
                L.pushJavaFunction((JavaFunction) Class.forName(name + ".LuaLoader").getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                L.pushString("\n\tno plugin class '" + name + ".LuaLoader'");
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            return 1;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        overlayView = new FrameLayout(this);
        content.addView(overlayView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(content);

        LuaState L = new LuaState();
        runtime = new CoronaRuntime(L);
        dispatcher = new CoronaRuntimeTaskDispatcher(L);
        CoronaEnvironment.activity = this;
        String main = getIntent().getStringExtra("main");
        if (main == null) main = System.getProperty("corona.main", "main.lua");
        try (InputStream engine = new ByteArrayInputStream(ENGINE_LUA.getBytes(StandardCharsets.UTF_8));
             InputStream game = new FileInputStream(main)) {
            L.load(engine, "=engine");
            L.pushJavaFunction(PLUGIN_SEARCHER);
            L.call(1, 0);
            notifyListeners(listener -> listener.onLoaded(runtime));
            L.load(game, "@" + main);
            L.call(0, 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        notifyListeners(listener -> listener.onStarted(runtime));
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        notifyListeners(listener -> listener.onSuspended(runtime));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            notifyListeners(listener -> listener.onResumed(runtime));
        }
    }

    @Override
    protected void onDestroy() {
        notifyListeners(listener -> listener.onExiting(runtime));
        if (CoronaEnvironment.activity == this) CoronaEnvironment.activity = null;
        super.onDestroy();
    }

    private static void notifyListeners(Consumer<CoronaRuntimeListener> event) {
        for (CoronaRuntimeListener listener : new ArrayList<>(CoronaEnvironment.listeners)) event.accept(listener);
    }

    public FrameLayout getOverlayView() {
        return overlayView;
    }

    public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
        return dispatcher;
    }
}
