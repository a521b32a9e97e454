// Stand-in for HMS Core's Tasks API (com.huawei.hmf:tasks): called when a Task completes.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
