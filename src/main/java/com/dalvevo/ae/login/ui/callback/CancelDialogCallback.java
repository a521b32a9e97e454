/*
 * Callback for a dialog, with separate confirm and cancel outcomes.
 */
package com.dalvevo.ae.login.ui.callback;

public interface CancelDialogCallback {
    void onConfirm();

    void onCancel();
}
