// Stand-in for HMS Core's Tasks API (com.huawei.hmf:tasks): the outcome of an
// asynchronous call of the HMS stand-ins.
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
