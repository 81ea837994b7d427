/*
 * Brightness panel for the reader: a seek bar for the brightness level plus two switches, one for
 * system brightness and one for eye protection, inflated from a layout and added to the window
 * base. Callers must call init before build, because buildView reads the range, current value,
 * step and switch state that init stores. Slider changes go through seekListener, which reports
 * new levels to the ListenerBright and unchecks the system switch. Switch taps go through
 * checkListener, which either notifies the listener or changes the eye-protection setting, then
 * records an event. setTheme picks night or day colours from nightModeOn and ThemeColors.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.Line_SwitchCompat;
import com.torbedor.iReader.View.box.listener.CheckListener;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import android.support.v4.util.ArrayMap;

import app.color.ThemeColors;

public class WindowReadBrightNew extends WindowBase {
    private Line_SeekBar brightSeekBar;
    private View lineFirst;
    private View lineSecond;

    Line_SwitchCompat sysLightSwitch;
    Line_SwitchCompat eyeProtectSwitch;
    private ViewGroup popView;
    boolean sysLightOn;
    private boolean nightModeOn;
    protected int mMaxValue;
    protected int mMinValue;
    /**
     * Brightness step from init; buildView hands it to the bar as a negative and a positive end
     * value.
     */
    protected int mMuilt = 1;
    /**
     * Last level reported, -1 until init stores the current value; seekListener reports only a
     * progress that differs from it.
     */
    protected int mCurProgress = -1;
    ListenerBright listenerBright;
    private CheckListener checkListener = new CheckListener() {
        @Override
        public void onCheck(View v, boolean isOpen) {
            // Both switches share this one listener, so they are told apart by identity.
            if (v == sysLightSwitch) {
                sysLightOn = isOpen;
                listenerBright.onSwitchSys(sysLightOn);
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("tg", sysLightOn ? "1" : "0");
                BEvent.event("bkmu0703", map);
            } else if (v == eyeProtectSwitch) {
                // The setting is read before and after the change call because that call may leave
                // it off. If it was off and is still off, the switch is set back to unchecked so
                // it shows the real state. Example: the user turns the switch on, mProtectEyes
                // stays false, so setChecked(false) runs.
                boolean protectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
                Util.changeProtectEyesMIUI(isOpen);
                boolean newProtectEyes = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
                if (!protectEyes && !newProtectEyes) {
                    eyeProtectSwitch.setChecked(protectEyes);
                }
                ArrayMap<String, String> map = new ArrayMap<>();
                // The event value comes from the setting after the change call, not from isOpen.
                map.put("tg", !newProtectEyes ? "1" : "0");
                BEvent.event("ep_cartoon", map);
            }
        }
    };

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public WindowReadBrightNew(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public WindowReadBrightNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数
     *
     * @param context   上下文
     * @param attrs     属性集
     * @param defStyle 默认风格
     */
    public WindowReadBrightNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 初始化
     *
     * @param maxValue      亮度最大值
     * @param minValue      亮度最小值
     * @param curBright     当前亮度值
     * @param brightStep  亮度调节步长
     * @param onSys         是否使用系统亮度
     * @param nightMode     是否是夜间模式
     */
    public void init(int maxValue, int minValue, int curBright, int brightStep, boolean onSys, boolean nightMode) {
        // Only stores values. The views do not exist until build, which reads these fields, so
        // calling init after build does not reach the bar.
        mMaxValue = maxValue;
        mCurProgress = curBright;
        mMuilt = brightStep;
        mMinValue = minValue;
        sysLightOn = onSys;
        nightModeOn = nightMode;
    }

    @Override
    public void build(int iAnimType) {
        super.build(iAnimType);
        enableAnimation();
        // Inflate, bind and add the view first: setTheme and the content descriptions use the
        // fields that buildView binds.
        popView = (ViewGroup) mInflater.inflate(R.layout.pop_adjust_bright_new, null);
        buildView(popView);
        addButtom(popView);
        setTheme();
        Util.setContentDesc(brightSeekBar.getLeftView(), "reduce_lightness_button");
        Util.setContentDesc(brightSeekBar.getRightView(), "enhance_lightness_button");
    }

    public void buildView(ViewGroup viewGroup) {
        brightSeekBar = (Line_SeekBar) viewGroup.findViewById(R.id.read_bright_adjust_group_id);
        lineFirst = viewGroup.findViewById(R.id.linefirst);
        lineSecond = viewGroup.findViewById(R.id.linesecond);
        sysLightSwitch = (Line_SwitchCompat) viewGroup.findViewById(R.id.read_bright_syslight);//系统亮度选择框
        eyeProtectSwitch = (Line_SwitchCompat) viewGroup.findViewById(R.id.read_bright_proeye);// 护眼模式选择框

        Aliquot minAliquot = new Aliquot(0, R.drawable.icon_adjust_bright_small, 1);
        Aliquot maxAliquot = new Aliquot(0, R.drawable.icon_adjust_bright_large, 0);
        // The lower end carries -step and the upper end +step, so a step of 5 gives -5 and +5.
        minAliquot.mAliquotValue = -mMuilt;
        maxAliquot.mAliquotValue = mMuilt;
        brightSeekBar.build(mMaxValue, mMinValue, mCurProgress, minAliquot, maxAliquot, false);
        brightSeekBar.setListenerSeek(seekListener);

        sysLightSwitch.setTitle(APP.getString(R.string.setting_read_bright));
        eyeProtectSwitch.setTitle(APP.getString(R.string.setting_protect_eyes_model_text));

        sysLightSwitch.setChecked(sysLightOn);
        // Eye protection comes from the read config rather than from init, so the switch shows the
        // setting as it stands when the panel is built.
        eyeProtectSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mProtectEyes);

        // Listeners are attached only after the initial checked states are set.
        sysLightSwitch.setSwitchStateListener(checkListener);
        eyeProtectSwitch.setSwitchStateListener(checkListener);
    }

    public void setTheme() {
        // Night colours apply only when a filter colour exists and night mode is on. Night mode
        // with colorFilter 0 falls into the day branch.
        if (ThemeColors.colorFilter != 0 && nightModeOn) {
            // 夜间模式
            ThemeColors.applyBackground(popView);
            ThemeColors.applyBackgroundAlpha(lineFirst, 0.1f);
            ThemeColors.applyBackgroundAlpha(lineSecond, 0.1f);
            ThemeColors.applyFilterToDrawable(brightSeekBar.getLeftView().getBackground());
            ThemeColors.applyFilterToDrawable(brightSeekBar.getRightView().getBackground());
            sysLightSwitch.setTitleColor(ThemeColors.colorFilter);
            eyeProtectSwitch.setTitleColor(ThemeColors.colorFilter);
        } else {
            // 日间模式
            popView.setBackgroundColor(getResources().getColor(R.color.read_menu_bg));
            // The day branch replaces the icon backgrounds with drawables loaded from resources
            // instead of filtering the existing ones.
            brightSeekBar.getLeftView().setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_adjust_bright_small));
            brightSeekBar.getRightView().setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_adjust_bright_large));
            lineFirst.setBackgroundColor(0x26ffffff);
            lineSecond.setBackgroundColor(0x26ffffff);
            sysLightSwitch.setTitleColor(getResources().getColor(R.color.color_b2ffffff));
            eyeProtectSwitch.setTitleColor(getResources().getColor(R.color.color_b2ffffff));
        }
    }

    /**
     * 设置当前进度
     */
    public void setSeekProgress(int progress) {
        // Calls made before build find no bar and are ignored.
        if (brightSeekBar != null) {
            brightSeekBar.setProgress(progress);
        }
    }


    private ListenerSeek seekListener = new ListenerSeek() {
        @Override
        public void onSeek(View v, int progress, int max) {

        }

        @Override
        public void adjust(View v, int progress, int max) {
            // Repeated reports of the same progress are dropped. A real change goes to the
            // listener, if one is set, and turns the system-brightness switch off, so the switch
            // no longer shows system brightness as on after a manual level is chosen.
            if (mCurProgress != progress) {
                mCurProgress = progress;
                if (listenerBright != null) {
                    listenerBright.onChangeBright(mCurProgress);
                }
                if (sysLightSwitch.isChecked()) {
                    sysLightSwitch.setChecked(false);
                }
            }

        }
    };

    public void setListenerBright(ListenerBright mListenerBright) {
        listenerBright = mListenerBright;
    }
}
