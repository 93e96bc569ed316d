// Stand-in for the Vungle SDK's VungleException: a failure with its code.
package com.vungle.warren.error;

public class VungleException extends Exception {
    public static final int INVALID_APP_ID = 1;
    public static final int NOT_INITIALIZED = 2;
    public static final int INVALID_PLACEMENT = 3;
    public static final int NO_AD = 4;

    private final int code;

    public VungleException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
