// Stand-in for the Play services OnCompleteListener (c): told when a task completes.
package com.google.android.gms.tasks;

public interface c<T> {
    void a(f<T> task);
}
