package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.extension.view.SwitchButton;

/**
 * One row of the "mine" and "discover" lists: icon, title, a description, a red dot or "new"
 * badge, and either an arrow or a switch (when the row has android:checkable="true").
 */
public class ItemLineView extends LinearLayout implements OnThemeChangedListener, View.OnClickListener {

    /** Taps on the row, and changes of its switch. */
    public interface OnItemLineListener extends View.OnClickListener {
        void onSwitchChanged(View view, boolean isChecked);
    }

    private final TextView titleView;
    private final TextView descView;
    private final TextView badgeView;
    private final TextView arrowView;
    private SwitchButton switchButton;
    private OnItemLineListener listener;
    private boolean notifySwitch = true;

    public ItemLineView(Context context) {
        this(context, null);
    }

    public ItemLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.menu_setting_item_height));
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.checkable, android.R.attr.text});
        boolean checkable = a.getBoolean(0, false);
        CharSequence title = a.getText(1);
        a.recycle();

        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setText(title);
        titleView.setCompoundDrawablePadding(pad / 2);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        badgeView = new TextView(context);
        badgeView.setTextSize(10);
        badgeView.setTextColor(0xFFFFFFFF);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setBackgroundResource(R.drawable.slidingtab_shape_red_point);
        badgeView.setVisibility(GONE);
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        descView = new TextView(context);
        descView.setTextSize(13);
        descView.setPadding(pad / 2, 0, pad / 2, 0);
        addView(descView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        arrowView = new TextView(context);
        if (checkable) {
            switchButton = new SwitchButton(context);
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (notifySwitch && listener != null) {
                        listener.onSwitchChanged(ItemLineView.this, isChecked);
                    }
                }
            });
            addView(switchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        } else {
            arrowView.setText(">");
            addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        super.setOnClickListener(this);
        onThemeChanged(true);
    }

    public void setListener(OnItemLineListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setDesc(CharSequence desc) {
        descView.setText(desc);
        descView.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
    }

    /** A small red dot after the title. */
    public void setShowDot(boolean show) {
        badgeView.setText(null);
        badgeView.setVisibility(show ? VISIBLE : GONE);
    }

    /** A "new" badge after the title. */
    public void setShowNew(boolean show) {
        badgeView.setText(show ? "new" : null);
        badgeView.setVisibility(show ? VISIBLE : GONE);
    }

    public void clearBadges() {
        badgeView.setText(null);
        badgeView.setVisibility(GONE);
    }

    /** Sets the switch; the listener is told only when the user caused the change. */
    public void setSwitchChecked(boolean checked, boolean byUser) {
        if (switchButton == null) {
            return;
        }
        notifySwitch = byUser;
        switchButton.setChecked(checked);
        notifySwitch = true;
    }

    public void setLeftDrawable(Drawable drawable) {
        if (drawable != null && drawable.getBounds().isEmpty()) {
            int size = getResources().getDimensionPixelSize(R.dimen.general_icon_size);
            drawable.setBounds(0, 0, size, size);
        }
        titleView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setRightDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        arrowView.setText(drawable == null ? ">" : null);
        arrowView.setCompoundDrawables(null, null, drawable, null);
    }

    /** Loads the icon from a URL and puts it left of the title. */
    public void loadIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        VolleyLoader.getInstance().get(url, url, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response == null ? null : response.getBitmap();
                if (bitmap != null) {
                    setLeftDrawable(new BitmapDrawable(getResources(), bitmap));
                }
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
            }
        });
    }

    @Override
    public void onThemeChanged(boolean force) {
        ThemeManager theme = ThemeManager.getInstance();
        titleView.setTextColor(theme.getColor(R.color.theme_mefragment_item_text_color));
        descView.setTextColor(theme.getColor(R.color.theme_mefragment_item_text_desc_color));
        arrowView.setTextColor(theme.getColor(R.color.theme_mefragment_item_text_desc_color));
    }
}
