/*
 * Builds the first step of phone login: a row of a "+" label, an area-code field and a number
 * field, then next and help buttons, with the fields exposed so a fragment can read them
 * separately.
 */
package com.dalvevo.ae.login.ui.ui4.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevo.ae.login.ui.ui4.view.base.PageLayout;

/**
 * A phone account: area code and number, next and help.
 */
public class EnterPhoneAccountView extends PageLayout {
    private final EditText etArea;
    private final EditText etPhone;
    private final View btnNext;
    private final View btnProblem;

    public EnterPhoneAccountView(Context context) {
        super(context, "title_phone_account");
        TextView plus = text("+", "ui_text_country_index");
        // edit is used instead of addEdit because the field goes into the row below, not straight
        // into the column.
        etArea = edit("hint_area_code", InputType.TYPE_CLASS_PHONE);
        // setEms(5) keeps the area-code field about five characters wide.
        etArea.setEms(5);
        etPhone = edit("hint_phone_number", InputType.TYPE_CLASS_PHONE);
        etPhone.setTextColor(color("ui_text_phone_input"));
        // Fill index 2 lets the number field take all the width left after the "+" and the area
        // code.
        addRow(2, plus, etArea, etPhone);
        btnNext = addButton("btn_next", "ui_btn_phone_login");
        btnProblem = addButton("btn_problem", "ui_btn_problem");
    }

    public EditText getEtArea() {
        return etArea;
    }

    public EditText getEtPhone() {
        return etPhone;
    }

    public View getBtnNext() {
        return btnNext;
    }

    public View getBtnProblem() {
        return btnProblem;
    }
}
