/*
 * A CheckBox with the given label at 14sp, the ui_text_read_and_privacy colour and the
 * efun_ui4_check drawable as its tick; getSelectorState and setSelectorState only read and write
 * the checked state.
 */
package com.dalvevo.ae.login.ui.ui4.view.base;

import android.content.Context;
import android.util.TypedValue;
import android.widget.CheckBox;

import com.dalvevo.util.ResourceUtil;

/**
 * A check the user ticks and unticks with a tap (remember the password).
 */
public class SelectorView extends CheckBox {

    public SelectorView(Context context, CharSequence text) {
        super(context);
        setText(text);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(ResourceUtil.getColorByName(context, "ui_text_read_and_privacy"));
        setButtonDrawable(ResourceUtil.getDrawableIdByName(context, "efun_ui4_check"));
    }

    /**
     * Gives the same value as isChecked().
     */
    public boolean getSelectorState() {
        return isChecked();
    }

    public void setSelectorState(boolean state) {
        setChecked(state);
    }
}
