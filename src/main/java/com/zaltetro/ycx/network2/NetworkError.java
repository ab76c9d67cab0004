/*
 * Throwable that carries an int error code alongside its message. The constants name the code
 * values, and NOT_FOUND_NETWORK (-1) is the default.
 */
package com.zaltetro.ycx.network2;

public class NetworkError extends Throwable {
    public static final int NETWORK_ERROR = 0;
    public static final int NOT_FOUND_NETWORK = -1;
    public static final int OBJECT_EMPTY = -2;
    public static final int LOGIN_CODE = -3;
    private int code = NOT_FOUND_NETWORK;

    public NetworkError(String msg) {
        super(msg);
    }

    public NetworkError() {
        // Delegates with a null message, so getMessage returns null and the code stays -1.
        this(null);
    }

    public NetworkError(int code, String msg) {
        this(msg);
        // The code is assigned after the chained constructor runs, so it replaces the -1 default.
        this.code = code;
    }

    public int getErrorCode(){
        return code;
    }
}
