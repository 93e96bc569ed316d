// Part of the launcher (stubs/): starts the app as Android does under Robolectric (the manifest's
// application, then CoronaActivity on a main Lua file) and runs the main looper, the Lua thread of the
// engine stand-in, and background tasks until nothing is pending. Tests use it to run Lua.
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class Game {
    private static final long SETTLE_MILLIS = 5000;
    private static final AtomicInteger pendingTasks = new AtomicInteger();

    private final ActivityController<CoronaActivity> controller;

    private Game(ActivityController<CoronaActivity> controller) {
        this.controller = controller;
    }

    /** Starts the game on the main Lua file and lets it settle. */
    public static Game start(String mainFile) {
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            pendingTasks.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    command.run();
                } finally {
                    pendingTasks.decrementAndGet();
                }
            });
        });
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("main", mainFile);
        Game game = new Game(Robolectric.buildActivity(CoronaActivity.class, intent).setup());
        settle();
        return game;
    }

    /** Starts the game on a main Lua file holding the given source. */
    public static Game run(String luaSource) {
        try {
            File main = File.createTempFile("main", ".lua");
            main.deleteOnExit();
            Files.write(main.toPath(), luaSource.getBytes(StandardCharsets.UTF_8));
            return start(main.getPath());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper and background tasks until nothing is pending, a few seconds at most. */
    public static void settle() {
        Looper main = Looper.getMainLooper();
        long end = System.currentTimeMillis() + SETTLE_MILLIS;
        while (System.currentTimeMillis() < end) {
            shadowOf(main).idle();
            if (pendingTasks.get() == 0 && shadowOf(main).isIdle()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** What is printed on standard output while the step runs. */
    public static String printed(Runnable step) {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            step.run();
        } finally {
            System.setOut(old);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    public CoronaActivity activity() {
        return controller.get();
    }

    /** Runs a Lua chunk on the Lua thread, lets the game settle and gives back its first result as text. */
    public String lua(String chunk) {
        final String[] result = new String[1];
        activity().getRuntimeTaskDispatcher().send(runtime -> {
            LuaState L = runtime.getLuaState();
            try {
                L.load(new ByteArrayInputStream(chunk.getBytes(StandardCharsets.UTF_8)), "=test");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            L.call(0, 1);
            L.getGlobal("tostring");
            L.pushValue(-2);
            L.call(1, 1);
            result[0] = L.toString(-1);
            L.pop(2);
        });
        settle();
        return result[0];
    }

    public void pauseAndResume() {
        controller.pause();
        settle();
        controller.resume();
        settle();
    }

    public void finish() {
        controller.pause().stop().destroy();
        settle();
    }
}
