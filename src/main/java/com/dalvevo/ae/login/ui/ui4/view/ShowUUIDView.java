/*
 * Builds the page that shows the device UUID in a selectable text, with a copy button; the
 * fragment fills the text through getTvUUID.
 */
package com.dalvevo.ae.login.ui.ui4.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalvevo.ae.login.ui.ui4.view.base.PageLayout;

/**
 * The device's UUID and a button that copies it.
 */
public class ShowUUIDView extends PageLayout {
    private final TextView tvUUID;
    private final View btnCopy;

    public ShowUUIDView(Context context) {
        super(context, "title_uuid");
        // Starts empty and is filled through getTvUUID.
        tvUUID = addText("", "ui_edittext_text_color");
        // Selectable text lets the user copy the UUID by hand as well as with the button.
        tvUUID.setTextIsSelectable(true);
        btnCopy = addButton("btn_copy", "ui_btn_efun_login");
    }

    public TextView getTvUUID() {
        return tvUUID;
    }

    public View getBtnCopy() {
        return btnCopy;
    }
}
