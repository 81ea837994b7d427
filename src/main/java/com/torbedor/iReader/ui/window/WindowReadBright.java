/*
 * Provides the brightness controls: a stepping seek bar, a system-brightness switch shown in two
 * styles and an eye-protection entry. It can run as its own bottom popup through build, or fill a
 * layout owned by another window through buildView, which is how the PDF menu uses it. The values
 * from init feed the seek bar, so init must come before either path; seek moves and switch taps
 * are passed on to a ListenerBright. The click and long-click listeners given to this window are
 * kept for the eye-protection entry instead of being set on the window itself.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

public class WindowReadBright extends WindowBase {
    protected boolean mEnableSysBright;
    /**
     * Defaults before init: step 1, current progress -1, and max and min 0.
     */
    protected int mMaxValue, mMinValue, mMuilt = 1, mCurProgress = -1;
    ListenerBright listenerBright;
    private LinearLayout eyesProtectLayout, styleLightLayout;
    private ImageView eyesProtectIcon, styleLightIcon;
    private View nightEyesView;
    private OnClickListener clickListener;
    private OnLongClickListener longClickListener;
    private Line_SeekBar seekBar;
    private TextView eyesProtectText, styleLightText, sysSwitchText;
    /**
     * Each seek adjustment stores the new progress and forwards it to listenerBright; onSeek is
     * ignored.
     */
    private ListenerSeek seekListener = new ListenerSeek() {

        @Override
        public void adjust(View view, int curProgress, int type) {
            mCurProgress = curProgress;
            if (listenerBright != null) {
                listenerBright.onChangeBright(mCurProgress);
            }
        }

        @Override
        public void onSeek(View view, int LeftOrRight, int flag) {
        }
    };

    public WindowReadBright(Context context) {
        super(context);
    }

    public WindowReadBright(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadBright(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the values; they reach the seek bar when buildView runs, so calling this
     * afterwards does not change the bar already built.
     */
    public void init(int maxValue, int minValue, int curProgress, int muilt,
            boolean enableSysBright) {
        mMaxValue = maxValue;
        mCurProgress = curProgress;
        mMuilt = muilt;
        mMinValue = minValue;
        mEnableSysBright = enableSysBright;
    }

    @Override
    public void build(int flag) {
        super.build(flag);
        enableAnimation();
        ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.pop_adjust_bright, null);
        buildView(view);
        addButtom(view);
        // The seek bar exists only after buildView, so its side buttons are described here.
        Util.setContentDesc(seekBar.getLeftView(), "reduce_lightness_button");
        Util.setContentDesc(seekBar.getRightView(), "enhance_lightness_button");
    }

    public void buildView(ViewGroup view) {
        nightEyesView = view.findViewById(R.id.night_eyes_ll);
        seekBar = (Line_SeekBar) view.findViewById(R.id.read_bright_adjust_group_id);
        styleLightLayout = (LinearLayout) view.findViewById(R.id.read_style_light_ll);
        styleLightText = (TextView) styleLightLayout.findViewById(R.id.read_style_light_tv);
        styleLightIcon = (ImageView) styleLightLayout.findViewById(R.id.read_style_light_iv);
        eyesProtectLayout = (LinearLayout) view.findViewById(R.id.eyes_protect_ll);
        eyesProtectText = (TextView) eyesProtectLayout.findViewById(R.id.eyes_protect_tv);
        eyesProtectIcon = (ImageView) eyesProtectLayout.findViewById(R.id.eyes_protect_iv);
        // The entry carries the MENU_BAR_EYES code, the same tag WindowMenu_Bar gives its eye
        // button.
        eyesProtectLayout.setTag(ListenerMenuBar.MENU_BAR_EYES);
        // These are the values stored by the overridden setters, and they are null unless those
        // setters were called before this point.
        eyesProtectLayout.setOnClickListener(clickListener);
        eyesProtectLayout.setOnLongClickListener(longClickListener);
        if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
            eyesProtectText.setTextColor(Color.parseColor("#888bb900"));
            eyesProtectIcon.setImageResource(R.drawable.menu_eyes_icon2);
        } else {
            eyesProtectText.setTextColor(Color.parseColor("#666666"));
            eyesProtectIcon.setImageResource(R.drawable.menu_eyes_icon1);
        }
        // ct1 with the small-brightness icon gets -mMuilt and ct2 with the large icon gets
        // +mMuilt; with mMuilt 5 they hold -5 and 5.
        Aliquot ct1 = new Aliquot(0, R.drawable.icon_adjust_bright_small, 1);
        Aliquot ct2 = new Aliquot(0, R.drawable.icon_adjust_bright_large, 0);
        ct1.mAliquotValue = -mMuilt;
        ct2.mAliquotValue = mMuilt;
        // Built with the init values; without init these are max 0, min 0 and progress -1.
        seekBar.build(mMaxValue, mMinValue, mCurProgress, ct1, ct2, false);
        seekBar.setListenerSeek(seekListener);
        sysSwitchText = (TextView) view.findViewById(R.id.system_tv);
        // Both switch styles start from the same mEnableSysBright.
        onChangeSysSwitch(mEnableSysBright);
        styleLightLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles first and then notifies; listenerBright is not null-checked here, so it
                // must be set before the row can be tapped. This tap repaints only the style-light
                // row, not sysSwitchText.
                mEnableSysBright = !mEnableSysBright;
                listenerBright.onSwitchSys(mEnableSysBright);
                onChangeSysSwitch(mEnableSysBright);
            }

        });
        onChangeSysSwitchPDF(mEnableSysBright);
        sysSwitchText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获取更新后的状态和跟新
                mEnableSysBright = !mEnableSysBright;
                ArrayMap<String, String> map = new ArrayMap<>();
                // The event records the new state: "1" when system brightness is now on, "0" when
                // it is off.
                map.put("tg", mEnableSysBright ? "1" : "0");
                BEvent.event("bkmu0703", map);
                // 调用显示
                listenerBright.onSwitchSys(mEnableSysBright);
                onChangeSysSwitchPDF(mEnableSysBright);
            }
        });
    }

    /**
     * Does nothing before buildView.
     */
    public void setSeekProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    public void goneNight() {
        if (nightEyesView != null) {
            nightEyesView.setVisibility(View.GONE);
        }
    }

    /**
     * Repaints the style-light row only, and expects buildView to have found its icon and text.
     */
    public void onChangeSysSwitch(boolean isChecked) {
        if (isChecked) {
            styleLightIcon.setImageResource(R.drawable.menu_light_icon2);
            styleLightText.setTextColor(Color.parseColor("#e8554d"));
        } else {
            styleLightIcon.setImageResource(R.drawable.menu_light_icon1);
            styleLightText.setTextColor(Color.parseColor("#666666"));

        }

    }

    public void showPDFSystemLight() {
        if (sysSwitchText != null) {
            sysSwitchText.setVisibility(View.VISIBLE);
        }
    }

    public void setListenerBright(ListenerBright listenerBright) {
        this.listenerBright = listenerBright;
    }

    /**
     * The color string goes to Color.parseColor, which throws IllegalArgumentException for an
     * unparseable value; the icon and the text are each set only if they exist.
     */
    public void setEyeProctectBg(int resourceId, String color) {
        if (eyesProtectIcon != null) {
            eyesProtectIcon.setImageResource(resourceId);
        }
        if (eyesProtectText != null) {
            eyesProtectText.setTextColor(Color.parseColor(color));
        }
    }

    /**
     * Applies the same rule as buildView: eye protection on gives menu_eyes_icon2 and the tinted
     * text, off gives menu_eyes_icon1 and #666666 text.
     */
    public void refreshEyeProtectImage() {
        if (eyesProtectLayout != null && eyesProtectText != null
                && eyesProtectIcon != null) {
            if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                eyesProtectText.setTextColor(Color.parseColor("#888bb900"));
                eyesProtectIcon.setImageResource(R.drawable.menu_eyes_icon2);
            } else {
                eyesProtectText.setTextColor(Color.parseColor("#666666"));
                eyesProtectIcon.setImageResource(R.drawable.menu_eyes_icon1);
            }
        }
    }

    /**
     * Overridden to store the listener for the eye-protection entry, so the window itself gets no
     * click listener; the value must be set before buildView to take effect.
     */
    @Override
    public void setOnClickListener(OnClickListener clickListener_) {
        clickListener = clickListener_;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener longClickListener_) {
        longClickListener = longClickListener_;
    }

    /**
     * Updates only the sysSwitchText style, and needs buildView to have run because
     * onChangeSysSwitchPDF does not check for null.
     */
    public void setEnableSysBright(boolean enableSysBright) {
        mEnableSysBright = enableSysBright;
        onChangeSysSwitchPDF(mEnableSysBright);
    }

    /**
     * Selected state, colour and description all follow isChecked together.
     */
    public void onChangeSysSwitchPDF(boolean isChecked) {
        if (isChecked) {
            sysSwitchText.setSelected(true);
            sysSwitchText.setTextColor(Color.parseColor("#e8554d"));
            Util.setContentDesc(sysSwitchText, "sys_lightness/on");
        } else {
            sysSwitchText.setSelected(false);
            sysSwitchText.setTextColor(Color.parseColor("#999999"));
            Util.setContentDesc(sysSwitchText, "sys_lightness/off");
        }
    }
}
