// Stand-in for the Play services ApiException: a failed request with its status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int code;

    public ApiException(Status status) {
        super(status.code + ": " + (status.message != null ? status.message : ""));
        this.code = status.code;
    }

    /** The status code. */
    public int a() {
        return code;
    }
}
