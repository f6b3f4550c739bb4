// Stand-in for the Play services OnSuccessListener (e): given the result of a task that succeeded.
package com.google.android.gms.tasks;

public interface e<T> {
    void a(T result);
}
