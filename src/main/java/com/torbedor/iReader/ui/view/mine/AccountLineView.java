package com.torbedor.iReader.ui.view.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;

/** The account row of the "mine" page: balances on the left, an action button (top up) on the right. */
public class AccountLineView extends LinearLayout implements OnThemeChangedListener {
    private final TextView balanceView;
    private final TextView actionView;

    public AccountLineView(Context context) {
        this(context, null);
    }

    public AccountLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.menu_setting_item_height));
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        balanceView = new TextView(context);
        balanceView.setTextSize(15);
        addView(balanceView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        actionView = new TextView(context);
        actionView.setTextSize(14);
        actionView.setTextColor(0xFFFFFFFF);
        actionView.setGravity(Gravity.CENTER);
        actionView.setPadding(pad / 2, pad / 4, pad / 2, pad / 4);
        actionView.setBackgroundResource(R.drawable.common_buttons_r_selector);
        actionView.setVisibility(GONE);
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        onThemeChanged(true);
    }

    /** Shows the balance text and the action button with its click handler. */
    public void setData(CharSequence balance, CharSequence action, View.OnClickListener actionListener) {
        balanceView.setText(balance);
        actionView.setText(action);
        actionView.setOnClickListener(actionListener);
        actionView.setVisibility(actionListener == null ? GONE : VISIBLE);
    }

    @Override
    public void onThemeChanged(boolean force) {
        balanceView.setTextColor(ThemeManager.getInstance().getColor(R.color.theme_mefragment_item_text_color));
    }
}
