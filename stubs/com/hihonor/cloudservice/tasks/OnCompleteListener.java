// Stand-in for the HONOR SDK's Tasks API: called when a Task completes.
package com.hihonor.cloudservice.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
