package com.dalvevo.ae.login.ui.ui5.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.ae.login.utils.AeUiHelper;
import com.dalvevo.util.ResourceUtil;

/**
 * A ui5 page built in code: a scrolling column (container), the screen's width in portrait and
 * as wide as the screen is high in landscape. Subclasses fill it in initView, which the
 * constructor calls once the sizes below are set.
 */
public abstract class BaseLinearLayout extends LinearLayout {
    protected Context mContext;
    /** Row of the AeConstants.ViewSizeUi5 tables: 0 portrait, 1 landscape. */
    protected int index;
    protected LinearLayout container;
    /** Text size in px, from the shorter screen side. */
    protected float mTextSize;
    protected boolean isPortrait;
    protected int mScreenWidth;
    protected int mScreenHeight;

    public BaseLinearLayout(Context context) {
        super(context);
        mContext = context;
        AeUiHelper uiHelper = AeUiHelper.getInstance(context);
        isPortrait = uiHelper.isPortrait();
        index = isPortrait ? 0 : 1;
        mScreenWidth = uiHelper.getPxWidth();
        mScreenHeight = uiHelper.getPxHeight();
        mTextSize = Math.min(mScreenWidth, mScreenHeight) * 0.045f;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(color("ui5_page_bg"));
        ScrollView scrollView = new ScrollView(context);
        scrollView.setFillViewport(true);
        container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        scrollView.addView(container);
        addView(scrollView, new LayoutParams(isPortrait ? LayoutParams.MATCH_PARENT : mScreenHeight, LayoutParams.MATCH_PARENT));
        initView();
    }

    public abstract void initView();

    public String getString(String resName) {
        return AeHelper.getString(mContext, resName);
    }

    protected int color(String name) {
        return ResourceUtil.getColorByName(mContext, name);
    }

    /**
     * A text in the colour colorName, inset like the fields.
     */
    protected TextView addText(CharSequence text, String colorName) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        tv.setTextColor(color(colorName));
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(tv, rowParams(LayoutParams.WRAP_CONTENT));
        return tv;
    }

    /**
     * A field with the hint hintKey; a password one hides what is typed.
     */
    protected BaseEditText addEdit(String hintKey, boolean password) {
        BaseEditText et = new BaseEditText(mContext);
        et.getEditText().setHint(getString(hintKey));
        et.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        et.getEditText().setHintTextColor(color("ui5_hint_text"));
        if (password) {
            et.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            et.getEditText().setTypeface(Typeface.DEFAULT);
        }
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        frame.setStroke(2, color("ui5_hint_text"));
        frame.setCornerRadius(mTextSize / 3);
        et.setBackground(frame);
        container.addView(et, rowParams((int) (mTextSize * 2.8)));
        return et;
    }

    /**
     * A button of the text textKey: filled for the page's action, outlined for a second one.
     */
    protected BaseButton addButton(String textKey, boolean filled) {
        BaseButton btn = new BaseButton(mContext, filled, true);
        btn.getTv().setText(getString(textKey));
        btn.getTv().setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        container.addView(btn, rowParams((int) (mTextSize * 2.8)));
        return btn;
    }

    protected LayoutParams rowParams(int height) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        params.setMargins((int) (mTextSize * 1.5), (int) (mTextSize * 0.6), (int) (mTextSize * 1.5), 0);
        return params;
    }
}
