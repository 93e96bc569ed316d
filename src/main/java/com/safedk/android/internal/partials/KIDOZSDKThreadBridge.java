/*
 * Wraps thread starts, AsyncTask execution and Executor submissions made for "com.dorlebex" so
 * that each is logged with its signature and reported before the work is handed off.
 */
package com.safedk.android.internal.partials;

import android.os.AsyncTask;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

/**
 * These wrappers never block. Each one reports thread use for "com.dorlebex" through
 * ThreadBridge.sendThreadReport and then always makes the original call.
 */
public class KIDOZSDKThreadBridge {

    public static void threadStart(Thread caller) {
        Logger.d("KIDOZSDKThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/KIDOZSDKThreadBridge;->threadStart(Ljava/lang/Thread;)V");
        // The report is sent before start, so it is made even when start then throws, for example
        // IllegalThreadStateException for a thread already started.
        ThreadBridge.sendThreadReport("com.dorlebex");
        caller.start();
    }

    /**
     * The raw AsyncTask parameter accepts any task; the return is the same instance execute gives
     * back, typed as AsyncTask<Object,Object,Object>.
     */
    public static AsyncTask<Object,Object,Object> asyncTaskExecute(AsyncTask caller, Object... params) {

        Logger.d("KIDOZSDKThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/KIDOZSDKThreadBridge;->asyncTaskExecute(Landroid/os/AsyncTask;[Ljava/lang/Object;)Landroid/os/AsyncTask;");
        ThreadBridge.sendThreadReport("com.dorlebex");
        return caller.execute(params);
    }

    public static AsyncTask<Object,Object,Object> asyncTaskExecuteOnExecutor(AsyncTask caller, Executor executor , Object... params) {

        Logger.d("KIDOZSDKThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/KIDOZSDKThreadBridge;->asyncTaskExecuteOnExecutor(Landroid/os/AsyncTask;Ljava/util/concurrent/Executor;[Ljava/lang/Object;)Landroid/os/AsyncTask;");
        ThreadBridge.sendThreadReport("com.dorlebex");
       return caller.executeOnExecutor(executor,params);
    }

    public static void executorExecute(Executor caller,Runnable command) {
        Logger.d("KIDOZSDKThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/KIDOZSDKThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");
        // The report counts the submission, not the run; the executor may run the command later on
        // another thread.
        ThreadBridge.sendThreadReport("com.dorlebex");
        caller.execute(command);
    }
}
