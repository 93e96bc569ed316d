/*
 * Defines the unchecked exception thrown by the event bus, with each public constructor wrapped in
 * a timing measure and an enable check. A public constructor first calls startMeasure, which logs
 * the call and gets the StartTimeStats instance. It then delegates to a private constructor, which
 * asks DexBridge whether the SDK is enabled and swaps in a fixed disabled message if it is not.
 * That constructor stops the measure after super has returned. The log and enable checks sit in
 * static helpers because arguments to this() or super() must be computed before any constructor
 * body runs.
 */
package org.greenrobot.eventbus;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class EventBusException extends RuntimeException {
    private static final long serialVersionUID = -2912559384646531479L;

    /**
     * Logs first, then returns the caller's message when DexBridge reports the SDK enabled,
     * otherwise the fixed disabled text.
     */
    private static String guardMessage(String message, String logKey, String measureKey) {
        Logger.d(logKey);
        if (!DexBridge.startMeasureIfSDKEnabled(measureKey)) {
            return "SafeDK: SDK de.greenrobot.event has been disabled";
        }
        return message;
    }

    private static boolean sdkEnabled(String logKey, String measureKey) {
        Logger.d(logKey);
        return DexBridge.startMeasureIfSDKEnabled(measureKey);
    }

    private EventBusException(String message, StartTimeStats stats) {
        super(guardMessage(message, "EventBus|SafeDK: Execution> Lorg/greenrobot/eventbus/EventBusException;-><init>(Ljava/lang/String;)V", "de.greenrobot.event|Lorg/greenrobot/eventbus/EventBusException;-><init>(Ljava/lang/String;)V"));
        // Stopping runs only after super has finished, so the measure covers message resolution
        // and Throwable construction.
        stats.stopMeasure("Lorg/greenrobot/eventbus/EventBusException;-><init>(Ljava/lang/String;)V");
    }

    private EventBusException(Throwable cause, StartTimeStats stats) {
        // A null cause yields a null message; otherwise the message is cause.toString(), the usual
        // Throwable(Throwable) convention.
        this(cause == null ? null : cause.toString(), cause, sdkEnabled("EventBus|SafeDK: Execution> Lorg/greenrobot/eventbus/EventBusException;-><init>(Ljava/lang/Throwable;)V", "de.greenrobot.event|Lorg/greenrobot/eventbus/EventBusException;-><init>(Ljava/lang/Throwable;)V"));
        stats.stopMeasure("Lorg/greenrobot/eventbus/EventBusException;-><init>(Ljava/lang/Throwable;)V");
    }

    private EventBusException(String message, Throwable cause, StartTimeStats stats) {
        this(message, cause, sdkEnabled("EventBus|SafeDK: Execution> Lorg/greenrobot/eventbus/EventBusException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V", "de.greenrobot.event|Lorg/greenrobot/eventbus/EventBusException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V"));
        stats.stopMeasure("Lorg/greenrobot/eventbus/EventBusException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V");
    }

    // When the SDK is disabled only the disabled message is kept and no cause is attached
    private EventBusException(String message, Throwable cause, boolean enabled) {
        super(enabled ? message : "SafeDK: SDK de.greenrobot.event has been disabled");
        if (enabled) {
            // Attaching the cause here rather than through super lets the disabled branch skip it
            // entirely.
            initCause(cause);
        }
    }

    /**
     * Static so it can run inside the argument list of this(...), before the instance exists; the
     * same stats object travels down so the private constructor stops the measure it started.
     */
    private static StartTimeStats startMeasure(String signature) {
        Logger.d("EventBus|SafeDK: Execution> " + signature);
        return StartTimeStats.getInstance();
    }

    public EventBusException(String detailMessage) {
        this(detailMessage, startMeasure("Lorg/greenrobot/eventbus/EventBusException;-><init>(Ljava/lang/String;)V"));
    }

    public EventBusException(String message, Throwable cause) {
        this(message, cause, startMeasure("Lorg/greenrobot/eventbus/EventBusException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V"));
    }

    public EventBusException(Throwable cause) {
        this(cause, startMeasure("Lorg/greenrobot/eventbus/EventBusException;-><init>(Ljava/lang/Throwable;)V"));
    }
}
