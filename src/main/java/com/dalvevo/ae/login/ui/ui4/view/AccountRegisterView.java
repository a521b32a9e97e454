/*
 * Builds the registration page: account and password fields, an agreement row of a tick icon and a
 * text holding two clickable spans, then register and help buttons. The spans are made in the
 * constructor, but each click reads onClickableSpanListener only when it happens. A listener set
 * any time after construction therefore receives later taps, and taps before it is set do nothing.
 * The fragment reads the fields and the icon through the getters.
 */
package com.dalvevo.ae.login.ui.ui4.view;

import android.content.Context;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevo.ae.login.ui.ui4.view.base.PageLayout;

/**
 * Register: account, password, the agreement check with its two links, register and help.
 */
public class AccountRegisterView extends PageLayout {

    /**
     * Receives taps on the two links inside the agreement text; the privacy-policy span fires
     * onSecretAgreement.
     */
    public interface OnClickableSpanListener {
        void onUserAgreement();

        void onSecretAgreement();
    }

    private final EditText etAccount;
    private final EditText etPassword;
    private final ImageView ivAgree;
    private final View btnRegister;
    private final View btnProblem;
    /**
     * Null until setOnClickableSpanListener is called.
     */
    private OnClickableSpanListener onClickableSpanListener;

    public AccountRegisterView(Context context) {
        super(context, "title_register");
        etAccount = addEdit("hint_register_account", InputType.TYPE_CLASS_TEXT);
        etPassword = addPassword("hint_register_password");
        ivAgree = agreeIcon();
        // The finished text reads "<read_and_agree> <user_agreement> / <privacy_policy>", and only
        // the two agreement names are clickable.
        SpannableStringBuilder text = new SpannableStringBuilder(getString("read_and_agree"));
        text.append(' ');
        span(text, getString("user_agreement"), true);
        text.append(" / ");
        span(text, getString("privacy_policy"), false);
        TextView tvAgreement = text(text, "ui_text_read_and_privacy");
        tvAgreement.setLinkTextColor(color("ui_text_agreement"));
        // Without a LinkMovementMethod the TextView does not pass taps to its ClickableSpans, and
        // the links would do nothing.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // Fill index 1 lets the agreement text take the width left beside the icon and wrap there.
        addRow(1, ivAgree, tvAgreement);
        btnRegister = addButton("btn_register", "ui_btn_efun_login");
        btnProblem = addButton("btn_problem", "ui_btn_problem");
    }

    /**
     * Appends link to text and covers exactly the appended characters with a ClickableSpan. start
     * is read before the append, so with 10 characters already in text and a 6-character link, the
     * span covers 10 to 16. With EXCLUSIVE_EXCLUSIVE, text appended later, such as " / ", does not
     * join the span.
     */
    private void span(SpannableStringBuilder text, String link, final boolean user) {
        int start = text.length();
        text.append(link);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onClickableSpanListener != null) {
                    if (user) {
                        onClickableSpanListener.onUserAgreement();
                    } else {
                        onClickableSpanListener.onSecretAgreement();
                    }
                }
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setOnClickableSpanListener(OnClickableSpanListener onClickableSpanListener) {
        this.onClickableSpanListener = onClickableSpanListener;
    }

    public EditText getEtAccount() {
        return etAccount;
    }

    public EditText getEtPassword() {
        return etPassword;
    }

    public ImageView getIvAgree() {
        return ivAgree;
    }

    public View getBtnRegister() {
        return btnRegister;
    }

    public View getBtnProblem() {
        return btnProblem;
    }
}
