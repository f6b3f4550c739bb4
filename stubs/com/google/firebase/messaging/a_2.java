// Stand-in for Firebase Messaging (a_2): topic names and the instance id that records
// subscriptions. No message arrives here.
package com.google.firebase.messaging;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.regex.Pattern;

public final class a_2 {
    /** The form of a topic name. */
    public static final Pattern a = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static a_2 instance;

    public final FirebaseInstanceId b = new FirebaseInstanceId();

    public static synchronized a_2 a() {
        if (instance == null) instance = new a_2();
        return instance;
    }
}
