package com.amap.api.services.core;

/**
 * Stand-in for the search SDK's AMapException (com.amap.api.services.core): a failed search, and
 * the result codes the listeners get (1000 for success).
 */
public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The service answered with an error. */
    public static final int CODE_AMAP_CLIENT_ERRORCODE_MISSSING = 1800;
    /** The service could not be reached. */
    public static final int CODE_AMAP_CLIENT_NETWORK_EXCEPTION = 1806;

    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
