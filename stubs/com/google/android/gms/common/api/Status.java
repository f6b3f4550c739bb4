// Stand-in for the Play services Status: a status code (0 or less is success) and its message.
package com.google.android.gms.common.api;

public final class Status {
    /** The status of a request that came back with no result: an internal error. */
    public static final Status c = new Status(8, "Internal error");

    final int code;
    final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** Whether the status is a success. */
    public boolean b() {
        return code <= 0;
    }
}
