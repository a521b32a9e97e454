// Stand-in for Google Play services' Tasks API (com.google.android.gms:play-services-tasks): the
// outcome of an asynchronous call of the Google Sign-In stand-in.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
