/*
 * Base of every page: the constructor sets a fixed title over a ScrollView holding container, a
 * vertical column. The add* helpers build a styled view and append it to that column at full
 * width, in call order. The helpers without "add" only build a view, so it can be placed with
 * addRow, which lays several views side by side and appends the row. Sizes come from gap, 8 dp in
 * pixels. Colours are looked up by resource name.
 */
package com.dalvevo.ae.login.ui.ui4.view.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvevo.ae.login.manager.SharedManager;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.util.ResourceUtil;

/**
 * A v4 page built in code: its title over a scrolling column (container) of texts, fields and
 * buttons in the ui_* colours. Texts are SDK strings named by key (AeHelper.getString).
 */
public class PageLayout extends LinearLayout {
    /**
     * Kept for the helpers, which build every child view with it.
     */
    protected final Context mContext;
    /**
     * Every add* helper appends here, never to this layout itself, so the content scrolls under
     * the fixed title.
     */
    protected final LinearLayout container;
    /**
     * 8 dp in whole pixels, truncated: density 1.5 gives 12 and density 2.625 gives 21.
     */
    protected final int gap;

    public PageLayout(Context context, String titleKey) {
        super(context);
        mContext = context;
        gap = (int) (8 * getResources().getDisplayMetrics().density);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(getString(titleKey));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTextColor(color("ui_text_help_center"));
        title.setGravity(Gravity.CENTER);
        title.setPadding(gap, gap * 2, gap, gap);
        // The title is added outside the ScrollView, so it stays in place while the content
        // scrolls.
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(context);
        container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        container.setPadding(gap * 3, 0, gap * 3, gap * 2);
        scroll.addView(container);
        // Height 0 with weight 1 makes the scroll view take all the height below the title.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public String getString(String key) {
        return AeHelper.getString(mContext, key);
    }

    public int color(String name) {
        return ResourceUtil.getColorByName(mContext, name);
    }

    /**
     * A text (not a key) in colour colorName.
     */
    public TextView addText(CharSequence text, String colorName) {
        return add(text(text, colorName));
    }

    /**
     * Builds the text only; the caller must place it with add or addRow.
     */
    public TextView text(CharSequence text, String colorName) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(color(colorName));
        tv.setPadding(0, gap / 2, 0, gap / 2);
        return tv;
    }

    /**
     * A one-line field with the hint hintKey; inputType as EditText takes it (a password hides).
     */
    public EditText addEdit(String hintKey, int inputType) {
        return add(edit(hintKey, inputType));
    }

    /**
     * Builds the field only; addEdit adds it to the column, and addRow can place it beside others.
     */
    public EditText edit(String hintKey, int inputType) {
        EditText et = new EditText(mContext);
        et.setSingleLine(true);
        // A password input type can switch the field to a monospace typeface, so the typeface is
        // set back to DEFAULT after setInputType; the reverse order would lose that.
        et.setInputType(inputType);
        et.setTypeface(Typeface.DEFAULT);
        et.setHint(getString(hintKey));
        et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        et.setTextColor(color("ui_edittext_text_color"));
        et.setHintTextColor(color("ui_hint_text_color"));
        return et;
    }

    public EditText addPassword(String hintKey) {
        // The text class with the password variation hides the entered characters.
        return addEdit(hintKey, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * A button of the text textKey, white on colorName; grey while disabled.
     */
    public Button addButton(String textKey, String colorName) {
        Button btn = new Button(mContext);
        btn.setText(getString(textKey));
        btn.setAllCaps(false);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        btn.setTextColor(Color.WHITE);
        GradientDrawable enabled = new GradientDrawable();
        enabled.setCornerRadius(gap / 2f);
        enabled.setColor(color(colorName));
        GradientDrawable disabled = new GradientDrawable();
        disabled.setCornerRadius(gap / 2f);
        disabled.setColor(color("ui_hint_text_color"));
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first state that matches, and the empty state set matches
        // every state, so the disabled entry must come first or it would never be shown.
        states.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        states.addState(new int[0], enabled);
        btn.setBackground(states);
        add(btn);
        ((LayoutParams) btn.getLayoutParams()).topMargin = gap;
        return btn;
    }

    /**
     * A clickable text of textKey, in the link colour.
     */
    public TextView link(String textKey) {
        // Built with text(), so like it the link is not added here and must be placed by the
        // caller.
        TextView link = text(getString(textKey), "ui_text_help");
        link.setClickable(true);
        // The larger vertical padding of one gap, versus half a gap in text(), gives the link a
        // taller tap area.
        link.setPadding(0, gap, 0, gap);
        return link;
    }

    /**
     * The agreement check: selected when ticked; ticked at first when the user accepted the
     * agreement page (SharedManager).
     */
    public ImageView agreeIcon() {
        ImageView icon = new ImageView(mContext);
        icon.setImageResource(ResourceUtil.getDrawableIdByName(mContext, "efun_ui4_check"));
        icon.setContentDescription(getString("agree"));
        icon.setPadding(0, 0, gap, 0);
        // Only a stored value of exactly 1 starts the icon ticked; any other value leaves it
        // unticked.
        icon.setSelected(SharedManager.getInstance().getUserAgreement() == 1);
        return icon;
    }

    /**
     * A web page of most of the screen's height.
     */
    public WebView addWebView() {
        WebView webView = add(new WebView(mContext));
        // The multiplication runs first in integer math, so a screen 2000 px high gives 1200 px.
        webView.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels * 3 / 5;
        return webView;
    }

    public <T extends View> T add(T view) {
        // Each child gets its own new params at full width and natural height.
        container.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * views side by side, the one at fill taking the room left.
     */
    public LinearLayout addRow(int fill, View... views) {
        LinearLayout row = new LinearLayout(mContext);
        row.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < views.length; i++) {
            // Only the view at index fill gets width 0 and weight 1; the others wrap their
            // content. A fill outside the range, such as -1, leaves every view at its natural
            // width.
            row.addView(views[i], i == fill ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        return add(row);
    }
}
