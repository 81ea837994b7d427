package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * The reading-mode panel (second page of the font window): the page-turn effects, and a button
 * that turns the screen. Effects report through OnReadTypeClickListener, the screen button through
 * the click listener set with setOnClickListener, long presses through setOnViewLongClickListener.
 */
public class WindowReadType extends WindowBase {
    /** Page-turn effects, in the order of their buttons. */
    public static final int EFFECT_PAGE = 0;
    public static final int EFFECT_FULL = 1;
    public static final int EFFECT_SCROLL = 2;
    public static final int EFFECT_NONE = 3;
    public static final String TAG_ADJUST_SCREEN = "ADJUST_SCREEN";

    /** A page-turn effect was picked. */
    public interface OnReadTypeClickListener {
        void onReadTypeClick(View view, int effectMode);
    }


    private OnReadTypeClickListener readTypeClickListener;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private final TextView[] effectViews = new TextView[4];
    private ImageView screenIcon;
    private TextView screenText;

    public WindowReadType(Context context) {
        super(context);
    }

    public WindowReadType(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnReadTypeClickListener(OnReadTypeClickListener listener) {
        readTypeClickListener = listener;
    }

    /** Kept for the screen button; set it before buildView. */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setOnViewLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void buildView(LinearLayout parent) {
        parent.removeAllViews();
        parent.setOrientation(LinearLayout.VERTICAL);
        Context context = getContext();
        int[] labels = {R.string.read_type_effect_page, R.string.read_type_effect_full,
                R.string.read_type_effect_scroll, R.string.read_type_effect_none};
        LinearLayout effects = new LinearLayout(context);
        effects.setOrientation(LinearLayout.HORIZONTAL);
        int height = getResources().getDimensionPixelSize(R.dimen.menu_setting_item_height);
        for (int i = 0; i < effectViews.length; i++) {
            final TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setText(labels[i]);
            item.setTextSize(13);
            item.setBackgroundResource(R.drawable.shape_read_font_bg);
            final int effect = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPageItemSelector(effect);
                    if (readTypeClickListener != null) {
                        readTypeClickListener.onReadTypeClick(v, effect);
                    }
                }
            });
            item.setOnLongClickListener(longClickListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1);
            params.setMargins(height / 8, height / 8, height / 8, height / 8);
            effects.addView(item, params);
            effectViews[i] = item;
        }
        parent.addView(effects);

        LinearLayout screen = new LinearLayout(context);
        screen.setOrientation(LinearLayout.HORIZONTAL);
        screen.setGravity(Gravity.CENTER);
        screen.setTag(TAG_ADJUST_SCREEN);
        screenIcon = new ImageView(context);
        screenIcon.setImageResource(R.drawable.menu_screen_icon_h);
        screen.addView(screenIcon, new LinearLayout.LayoutParams(height / 2, height / 2));
        screenText = new TextView(context);
        screenText.setTextSize(13);
        screenText.setTextColor(0xFF666666);
        screenText.setText(R.string.dialog_menu_read_screen_H);
        screen.addView(screenText);
        screen.setOnClickListener(clickListener);
        screen.setOnLongClickListener(longClickListener);
        parent.addView(screen, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }

    /** The screen button: its icon and the orientation it will switch to. */
    public void setAdjustScreenStatus(boolean isPortrait, int iconRes, String text) {
        if (screenIcon == null) {
            return;
        }
        screenIcon.setImageResource(iconRes);
        screenIcon.setRotation(isPortrait ? 0 : 90);
        screenText.setText(text);
    }

    /** Marks the button of the current page-turn effect. */
    public void setPageItemSelector(int effectMode) {
        int selected = ThemeManager.getInstance().getColor(R.color.color_common_text_accent);
        for (int i = 0; i < effectViews.length; i++) {
            if (effectViews[i] != null) {
                effectViews[i].setSelected(i == effectMode);
                effectViews[i].setTextColor(i == effectMode ? selected : 0xFF666666);
            }
        }
    }
}
