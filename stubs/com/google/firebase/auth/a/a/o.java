// Stand-in for the Firebase Auth helper (a.a.o) that turns a failed status into an exception.
package com.google.firebase.auth.a.a;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public final class o {
    public static Exception a(Status status) {
        return new ApiException(status);
    }
}
