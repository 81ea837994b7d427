/*
 * Builds the "more" menu for PDF reading: a bottom panel with brightness, eye protection,
 * left-right and up-down paging, screen orientation and settings entries. Each entry gets a string
 * tag and shares one click listener supplied by the caller, who tells the entries apart by tag;
 * only the eye-protection entry also gets the long-click listener. The brightness controls are a
 * WindowReadBright whose buildView fills a section of this menu's layout rather than a window of
 * its own. The switch methods only repaint icons, texts and accessibility descriptions; the caller
 * decides the state.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.DisplayUtil;
import com.torbedor.iReader.tools.Util;

public class WindowPdfReadMore extends WindowBase {
    private ImageView screenIcon;
    private TextView screenText;
    private ImageView eyeProtectIcon;
    ViewGroup menuView;
    private View.OnClickListener menuClickListener;
    private View.OnLongClickListener menuLongClickListener;
    private View leftRightView, upDownView, protectEyesView, adjustScreenView;
    private ImageView leftRightIcon, upDownIcon;
    private TextView leftRightText, upDownText;
    private WindowReadBright brightWindow;
    /**
     * When true the menu gets DisplayUtil.horizontalPadding on both sides, otherwise no side
     * padding.
     */
    private boolean needRefresh = false;

    public WindowPdfReadMore(Context context) {
        this(context, null);
    }

    public WindowPdfReadMore(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindowPdfReadMore(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // Created here so that getWindowReadBright can hand it out before build; its own listeners
        // must be set before this window's build, because its buildView wires them at that point.
        brightWindow = new WindowReadBright(context);
    }

    @Override
    public void build(int flag) {
        super.build(flag);
        enableAnimation();
        // brightWindow builds its controls into the adjust_bright_ll section of this layout.
        menuView = (ViewGroup) mInflater.inflate(R.layout.menu_pdf_more, null);
        //亮度
        brightWindow.buildView((LinearLayout) menuView.findViewById(R.id.adjust_bright_ll));
        //护眼
        protectEyesView = menuView.findViewById(R.id.protect_eyes_ll);
        // The shared click listener receives these string tags and uses them to tell the entries
        // apart.
        protectEyesView.setTag("PROTECT_EYES");
        //左右
        leftRightView = menuView.findViewById(R.id.turn_left_right_ll);
        leftRightView.setTag("LEFT_RIGHT");
        //上下
        upDownView = menuView.findViewById(R.id.turn_up_down_ll);
        upDownView.setTag("UP_DOWN");
        //横竖屏
        adjustScreenView = menuView.findViewById(R.id.adjust_screen_ll);
        adjustScreenView.setTag("ADJUST_SCREEN_LL");
        //设置
        View settingView = menuView.findViewById(R.id.menu_setting_more_tv);
        settingView.setTag("SETTING");
        Util.setContentDesc(settingView, "more_settings_button");
        // The listener fields are read now, so setOnMenuOnClickListener and
        // setOnMenuLongClickListener must be called before build; setting them later does not
        // reach these views.
        protectEyesView.setOnClickListener(menuClickListener);
        leftRightView.setOnClickListener(menuClickListener);
        upDownView.setOnClickListener(menuClickListener);
        adjustScreenView.setOnClickListener(menuClickListener);
        settingView.setOnClickListener(menuClickListener);
        // Only the eye-protection entry responds to a long press.
        protectEyesView.setOnLongClickListener(menuLongClickListener);

        screenIcon = (ImageView) menuView.findViewById(R.id.adjust_screen_iv);
        screenText = (TextView) menuView.findViewById(R.id.adjust_screen_tv);
        eyeProtectIcon = (ImageView) menuView.findViewById(R.id.pdf_eyes_protect_iv);
        leftRightIcon = (ImageView) menuView.findViewById(R.id.turn_left_right_iv);
        upDownIcon = (ImageView) menuView.findViewById(R.id.turn_up_down_iv);
        leftRightText = (TextView) menuView.findViewById(R.id.turn_left_right_tv);
        upDownText = (TextView) menuView.findViewById(R.id.turn_up_down_tv);
        //护眼状态
        if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
            // The first look comes from the read config; switchProtectEyesStatus repaints it
            // later.
            eyeProtectIcon.setImageResource(R.drawable.menu_eyes_icon2);
            Util.setContentDesc(protectEyesView, "eye_protect/on");
        } else {
            eyeProtectIcon.setImageResource(R.drawable.menu_eyes_icon1);
            Util.setContentDesc(protectEyesView, "eye_protect/off");
        }
        // Applies the same padding rule as refreshLayout, once at build.
        int margin = needRefresh ? DisplayUtil.horizontalPadding : 0;
        menuView.setPadding(margin, 0, margin, 0);
        addButtom(menuView);

    }

    public void setOnMenuOnClickListener(View.OnClickListener listener) {
        menuClickListener = listener;
    }

    public void setOnMenuLongClickListener(View.OnLongClickListener listener) {
        menuLongClickListener = listener;
    }

    /**
     * false shows the vertical-screen label and description, true the horizontal ones; it does
     * nothing before build.
     */
    public void switchAdjustScreenStatus(boolean orientation) {
        if (screenIcon != null && screenText != null) {
            if (!orientation) {
                screenIcon.setImageResource(R.drawable.menu_screen_icon_h);
                screenText.setText(R.string.dialog_menu_read_screen_V);
                Util.setContentDesc(adjustScreenView, "vertical_screen_button");
            } else {
                screenIcon.setImageResource(R.drawable.menu_screen_icon_h);
                screenText.setText(R.string.dialog_menu_read_screen_H);
                Util.setContentDesc(adjustScreenView, "horizontal_screen_button");
            }

        }
    }

    /**
     * Unlike the screen switch, this has no null check, so it must not run before build.
     */
    public void switchProtectEyesStatus(boolean enabled) {
        if (enabled) {
            eyeProtectIcon.setImageResource(R.drawable.menu_eyes_icon2);
            Util.setContentDesc(protectEyesView, "eye_protect/on");
        } else {
            eyeProtectIcon.setImageResource(R.drawable.menu_eyes_icon1);
            Util.setContentDesc(protectEyesView, "eye_protect/off");
        }
    }

    /**
     * The active mode's icon is always enabled and selected; the other mode is deselected, and its
     * icon, parent view and text are enabled or disabled by enabled. For example, pagebyPage true
     * with enabled false leaves left-right selected and disables the whole up-down entry.
     */
    public void setReadModeByPage(boolean pagebyPage, boolean enabled) {
        if (pagebyPage) {
            leftRightIcon.setEnabled(true);
            leftRightIcon.setSelected(true);
            upDownIcon.setSelected(false);
            upDownIcon.setEnabled(enabled);
            ((View) upDownIcon.getParent()).setEnabled(enabled);
            upDownText.setEnabled(enabled);
        } else {
            upDownIcon.setEnabled(true);
            upDownIcon.setSelected(true);
            leftRightIcon.setSelected(false);
            leftRightIcon.setEnabled(enabled);
            ((View) leftRightIcon.getParent()).setEnabled(enabled);
            leftRightText.setEnabled(enabled);
        }
        // The descriptions mark exactly one of the two paging modes as on.
        Util.setContentDesc(leftRightView, pagebyPage ? "left_right_paging/on" : "left_right_paging/off");
        Util.setContentDesc(upDownView, pagebyPage ? "up_down_paging/off" : "up_down_paging/on");
    }

    public WindowReadBright getWindowReadBright() {
        return brightWindow;
    }

    /**
     * Takes effect at the next build or refreshLayout call.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void refreshLayout() {
        // Does nothing before build has created menuView.
        if (menuView != null) {
            int margin = needRefresh ? DisplayUtil.horizontalPadding : 0;
            menuView.setPadding(margin, 0, margin, 0);
        }
    }
}
