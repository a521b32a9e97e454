// Stand-in for the HONOR SDK's Tasks API: the outcome of an
// asynchronous call of the HONOR account stand-in.
package com.hihonor.cloudservice.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
