// Stand-in for the Play services helper (b) that turns a failed status into an ApiException.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public final class b {
    public static ApiException a(Status status) {
        return new ApiException(status);
    }
}
