package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;

/**
 * 作用：背景换肤的CompoundButton 组件. A checkable text button whose background follows the skin.
 */
public class CompoundButton_EX extends CompoundButton {

    protected int backgroundResId;
    protected int cmdId;

    public CompoundButton_EX(Context context) {
        this(context, (AttributeSet) null);
    }

    public CompoundButton_EX(Context context, CharSequence text) {
        this(context, text, 0);
    }

    public CompoundButton_EX(Context context, CharSequence text, int cmdId) {
        this(context, (AttributeSet) null);
        setText(text);
        this.cmdId = cmdId;
    }

    public CompoundButton_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public int getCmdId() {
        return cmdId;
    }

    /** Puts the drawable at one side of the text: gravity is Gravity.LEFT, TOP, RIGHT or BOTTOM. */
    public void setGravityDrawable(int gravity, int drawableId) {
        Drawable drawable = getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        setCompoundDrawables(gravity == Gravity.LEFT ? drawable : null, gravity == Gravity.TOP ? drawable : null,
                gravity == Gravity.RIGHT ? drawable : null, gravity == Gravity.BOTTOM ? drawable : null);
    }

    public void setBackgroundResourceId(int resId) {
        backgroundResId = resId;
        setTheme();
    }

    /** Text colours of the checked and plain states, from the current theme. */
    public void setColorStateList() {
        setTextColor(ThemeManager.getInstance().getColorStateList(R.color.compound_button_ex_text));
    }

    public void setTheme() {
        if (backgroundResId == 0) {
            return;
        }
        try {
            // A non-default skin gives its own drawable when it has one.
            if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
                Drawable drawable = APP.mITheme.theme(backgroundResId);
                if (drawable != null) {
                    setBackgroundDrawable(drawable);
                    return;
                }
            }
            setBackgroundResource(backgroundResId);
        } catch (Exception e) {
            LOG.E("LOG", "theme CompoundButton_EX error:" + backgroundResId);
        }
    }
}
