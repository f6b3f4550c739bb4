// Stand-in for Firebase Remote Config (a_2). There is no server: a fetch completes with no values,
// so the getters answer the defaults the game set, per namespace.
package com.google.firebase.remoteconfig;

import com.google.android.gms.internal.config.bc;
import com.google.android.gms.tasks.f;
import com.google.android.gms.tasks.i;

import java.util.HashMap;
import java.util.Map;

public final class a_2 {
    private static a_2 instance;

    /** How long (s) fetched values stay fresh. */
    public final long d = 12 * 60 * 60;

    private final Map<String, Map<String, String>> defaults = new HashMap<String, Map<String, String>>();
    private final Map<String, Map<String, String>> fetched = new HashMap<String, Map<String, String>>();
    private final Map<String, Map<String, String>> active = new HashMap<String, Map<String, String>>();

    public static synchronized a_2 a() {
        if (instance == null) instance = new a_2();
        return instance;
    }

    /** Sets the defaults of a namespace. */
    public synchronized void a(Map<String, Object> values, String namespace) {
        Map<String, String> strings = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            strings.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        defaults.put(namespace, strings);
    }

    /** Fetches the values; with no server, none come. */
    public synchronized f<Void> a(bc request) {
        fetched.clear();
        return i.a((Void) null);
    }

    /** Activates the fetched values; true if there were any. */
    public synchronized boolean b() {
        if (fetched.isEmpty()) return false;
        active.putAll(fetched);
        fetched.clear();
        return true;
    }

    public long a(String key, String namespace) {
        String value = value(key, namespace);
        return value == null ? 0L : Long.parseLong(value);
    }

    public boolean b(String key, String namespace) {
        return Boolean.parseBoolean(value(key, namespace));
    }

    public double c(String key, String namespace) {
        String value = value(key, namespace);
        return value == null ? 0.0 : Double.parseDouble(value);
    }

    private synchronized String value(String key, String namespace) {
        Map<String, String> values = active.get(namespace);
        if (values != null && values.containsKey(key)) return values.get(key);
        values = defaults.get(namespace);
        return values != null ? values.get(key) : null;
    }
}
