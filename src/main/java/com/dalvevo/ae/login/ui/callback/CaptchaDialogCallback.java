/*
 * Gives back the entered captcha text, or a cancel with no text.
 */
package com.dalvevo.ae.login.ui.callback;

public interface CaptchaDialogCallback {
    void onSuccess(String captcha);

    void onCancel();
}
