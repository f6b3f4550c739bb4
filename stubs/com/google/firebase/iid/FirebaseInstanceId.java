// Stand-in for Firebase's FirebaseInstanceId: records in memory the topics this device subscribes
// to ("S!topic") and unsubscribes from ("U!topic").
package com.google.firebase.iid;

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseInstanceId {
    private final Set<String> topics = new LinkedHashSet<String>();

    /** Runs a topic operation. */
    public synchronized void a(String operation) {
        String topic = operation.substring(2);
        if (operation.startsWith("S!")) topics.add(topic);
        else if (operation.startsWith("U!")) topics.remove(topic);
        Log.i("FirebaseInstanceId", "topics " + topics);
    }
}
