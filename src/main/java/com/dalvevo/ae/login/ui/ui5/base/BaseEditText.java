/*
 * Wraps a single-line EditText in a frame so that other views, such as PhoneUpgradeView's code
 * button, can be layered over the field.
 */
package com.dalvevo.ae.login.ui.ui5.base;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A ui5 input field: a one-line EditText filling this frame, which carries the background.
 */
public class BaseEditText extends FrameLayout {
    private final EditText editText;

    public BaseEditText(Context context) {
        super(context);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // Plain text by default; addEdit switches password fields afterwards, and PhoneUpgradeView
        // switches its code field to numbers.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setTextColor(Color.BLACK);
        // Cleared so only the frame's background shows, which is where addEdit puts the border.
        editText.setBackgroundColor(Color.TRANSPARENT);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public EditText getEditText() {
        return editText;
    }
}
