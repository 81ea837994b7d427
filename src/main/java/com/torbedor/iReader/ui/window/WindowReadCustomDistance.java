/*
 * Panel of four seek bars for the line spacing, paragraph spacing, vertical padding and horizontal
 * padding of a custom reading style. Each bar works in integer steps: a padding is the page
 * fraction times 100, and a spacing is the font-height multiple times 10; the values are divided
 * back when written out. After setInited(true), each adjust writes all four values to the configs
 * of the style named by customSummary and forwards the event to the outer listener. On close the
 * values go to the user store if anything changed, and the reset button rebuilds the bars from the
 * stored user values.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.DistanceStyle;
import com.torbedor.iReader.read.Config.LastThemeConfig;
import com.torbedor.iReader.read.Config.PageLayoutConfig;
import com.torbedor.iReader.read.Config.StyleConfig;
import com.torbedor.iReader.tools.DisplayUtil;

public class WindowReadCustomDistance extends WindowBase implements ListenerSeek {
    // Upper ends of the bars the reset button rebuilds: paddings are fractions of the page, the
    // spacings multiples of the font height. The config classes keep no maximum of their own.
    static final float MAX_PADDING_LR = 0.20f;
    static final float MAX_PADDING_UD = 0.20f;
    static final float MAX_LINE_SPACE = 1.0f;
    static final float MAX_SECT_SPACE = 1.2f;
    /**
     * Receives onSeek and adjust after this panel handles them; adjust marks the panel changed
     * only when this is set.
     */
    private ListenerSeek outerListener;

    /**
     * Names the style file that applyDistances writes to and that isSummaryStyleActive compares
     * against. It is dereferenced in build when the user store has no top padding, and in every
     * adjust.
     */
    private DistanceStyle customSummary;
    private ImageView backButton;
    private View resetButton;
    Runnable resetListener;
    /**
     * Gate for adjust: bar changes are ignored until setInited(true) is called.
     */
    private boolean inited = false;
    /**
     * Set by a forwarded adjust or by build; onCloseAnimation saves only when it is true.
     */
    private boolean changed = false;

    /**
     * Bar positions in step units; for example, lineDistance 6 means a line space of 0.6.
     */
    private float lineDistance;
    private float duanDistance;
    private float udDistance;
    private float lrDistance;

    public Line_SeekBar mLineLine_SeekBar;
    public Line_SeekBar mDuanLine_SeekBar;
    public Line_SeekBar mUDLine_SeekBar;
    public Line_SeekBar mLRLine_SeekBar;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public WindowReadCustomDistance(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public WindowReadCustomDistance(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param attrs    属性集
     * @param defStyle 默认风格
     */
    public WindowReadCustomDistance(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(int iAnimType) {
        super.build(iAnimType);
        enableAnimation();
        ViewGroup mainView = (ViewGroup) mInflater.inflate(R.layout.pop_read_distance_custom, null);
        // Indices 0 and 2 of the screen padding become the left and right padding.
        mainView.setPadding(DisplayUtil.getScreenPadding()[0], 0, DisplayUtil.getScreenPadding()[2], 0);

        mLineLine_SeekBar = (Line_SeekBar) mainView.findViewById(R.id.read_line);
        mDuanLine_SeekBar = (Line_SeekBar) mainView.findViewById(R.id.read_duan);
        mUDLine_SeekBar = (Line_SeekBar) mainView.findViewById(R.id.read_ud);
        mLRLine_SeekBar = (Line_SeekBar) mainView.findViewById(R.id.read_lr);
        backButton = (ImageView) mainView.findViewById(R.id.iv_back);
        resetButton = mainView.findViewById(R.id.tv_reset);
        addButtom(mainView);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowReadCustomDistance.this.close();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LastThemeConfig userConfig = ConfigMgr.getInstance().getConfig_UserStore();
                // Reset works only from stored user values. Build disables the button without
                // them, and a press without them does nothing.
                if (userConfig.hasPaddingTop()) {
                    // Stored values become bar steps by rounding: paddingTop 0.05 gives 5, and
                    // lineSpace 0.6 gives 6.
                    float paddingTop = userConfig.paddingTop * 100.0f;
                    float paddingLeft = userConfig.paddingLeft * 100.0f;
                    int udProgress = (int) Math.rint(paddingTop);
                    int lrProgress = (int) Math.rint(paddingLeft);
                    float lineSpace = userConfig.lineSpace * 10.0f;
                    float sectSpace = userConfig.sectSpace * 10.0f;
                    int lineProgress = (int) Math.rint(lineSpace);
                    int duanProgress = (int) Math.rint(sectSpace);
                    // Maxima come from the class constants in steps: 20 for both paddings and 12
                    // for paragraph spacing.
                    setLRDistance((int) (MAX_PADDING_LR * 100.0f), 0, 1, lrProgress);
                    setUDDistance((int) (MAX_PADDING_UD * 100.0f), 0, 1, udProgress);
                    // The line bar's maximum rises to the stored value when that value exceeds 10,
                    // so a line space of 1.5 gives progress 15 on a bar whose maximum is 15.
                    setLineDistance(Math.max((int) (MAX_LINE_SPACE * 10.0f), lineProgress), 0, 1, lineProgress);
                    setDuanDistance((int) (MAX_SECT_SPACE * 10.0f), 0, 1, duanProgress);
                    // Reset rebuilds the bars and fields but neither calls applyDistances nor sets
                    // changed; outside code reacts through resetListener.
                    if (resetListener != null) {
                        resetListener.run();
                    }
                    APP.showToast("\u8bbe\u7f6e\u6210\u529f");
                }
            }
        });

        mLineLine_SeekBar.setListenerSeek(this);
        mDuanLine_SeekBar.setListenerSeek(this);
        mLRLine_SeekBar.setListenerSeek(this);
        mUDLine_SeekBar.setListenerSeek(this);

        if (ConfigMgr.getInstance().getConfig_UserStore().hasPaddingTop()) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
            // With no stored user values, opening the panel while this style is active marks it
            // changed, so closing saves the current values.
            if (isSummaryStyleActive()) {
                this.changed = true;
            }
        }
    }

    public void setCustomSummary(DistanceStyle customSummary) {
        this.customSummary = customSummary;
    }

    public DistanceStyle getCustomSummary() {
        return customSummary;
    }

    /**
     * Compares the reader's active style name with customSummary's file name.
     */
    private boolean isSummaryStyleActive() {
        return ConfigMgr.getInstance().getReadConfig().mUseStyle.equals(customSummary.fileName);
    }

    public void setListenerSeek(ListenerSeek outerListener) {
        this.outerListener = outerListener;
    }

    public void setLineDistance(int maxValue, int minValue, int mutile, int curProgress) {
        // Each of the four setters records the position in its field and rebuilds its bar with
        // -mutile and +mutile as end values; none of them writes to a config.
        this.lineDistance = curProgress;
        Aliquot minAliquot = new Aliquot(0, 0, 0);
        Aliquot maxAliquot = new Aliquot(0, 0, 0);
        minAliquot.mAliquotValue = -mutile;
        maxAliquot.mAliquotValue = mutile;
        mLineLine_SeekBar.build(maxValue, minValue, curProgress, minAliquot, maxAliquot, false);
    }

    public void setDuanDistance(int maxValue, int minValue, int mutile, int curProgress) {
        this.duanDistance = curProgress;
        Aliquot minAliquot = new Aliquot(0, 0, 0);
        Aliquot maxAliquot = new Aliquot(0, 0, 0);
        minAliquot.mAliquotValue = -mutile;
        maxAliquot.mAliquotValue = mutile;
        mDuanLine_SeekBar.build(maxValue, minValue, curProgress, minAliquot, maxAliquot, false);
    }

    public void setUDDistance(int maxValue, int minValue, int mutile, int curProgress) {
        this.udDistance = curProgress;
        Aliquot minAliquot = new Aliquot(0, 0, 0);
        Aliquot maxAliquot = new Aliquot(0, 0, 0);
        minAliquot.mAliquotValue = -mutile;
        maxAliquot.mAliquotValue = mutile;
        mUDLine_SeekBar.build(maxValue, minValue, curProgress, minAliquot, maxAliquot, false);
    }

    public void setLRDistance(int maxValue, int minValue, int mutile, int curProgress) {
        this.lrDistance = curProgress;
        Aliquot minAliquot = new Aliquot(0, 0, 0);
        Aliquot maxAliquot = new Aliquot(0, 0, 0);
        minAliquot.mAliquotValue = -mutile;
        maxAliquot.mAliquotValue = mutile;
        mLRLine_SeekBar.build(maxValue, minValue, curProgress, minAliquot, maxAliquot, false);
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    @Override
    public void onSeek(View v, int progress, int max) {
        if (outerListener != null) {
            outerListener.onSeek(v, progress, max);
        }
    }

    @Override
    public void adjust(View v, int progress, int max) {
        if (inited) {
            // The bar is found by identity, and its own getProgress is read rather than the
            // progress argument.
            if (v == mLineLine_SeekBar) {
                lineDistance = mLineLine_SeekBar.getProgress();
            } else if (v == mDuanLine_SeekBar) {
                duanDistance = mDuanLine_SeekBar.getProgress();
            } else if (v == mUDLine_SeekBar) {
                udDistance = mUDLine_SeekBar.getProgress();
            } else if (v == mLRLine_SeekBar) {
                lrDistance = mLRLine_SeekBar.getProgress();
            }
            // All four values are written each time, not only the one that moved.
            applyDistances();
            if (outerListener != null) {
                outerListener.adjust(v, progress, max);
                // changed is set only when an outer listener exists, so without one nothing is
                // saved on close unless build already set it.
                this.changed = true;
            }
        }
    }

    public void setOnResetListener(Runnable resetListener) {
        this.resetListener = resetListener;
    }

    @Override
    public void onCloseAnimation() {
        // Saving happens before the base class's close handling runs.
        if (changed) {
            saveDistances();
        }
        super.onCloseAnimation();
    }

    private void saveDistances() {
        LastThemeConfig userConfig = ConfigMgr.getInstance().getConfig_UserStore();
        // The divisors undo the step scaling: lineDistance 6 stores 0.6, and udDistance 5 stores
        // 0.05.
        userConfig.setLineSpace(lineDistance / 10.0f);
        userConfig.setSectSpace(duanDistance / 10.0f);
        userConfig.setPaddingTop(udDistance / 100.0f);
        userConfig.setPaddingLeft(lrDistance / 100.0f);
    }

    private void applyDistances() {
        // Loads the page and style configs for customSummary's file and sets the four scaled
        // values on them on every adjust, unlike saveDistances, which runs only on close.
        PageLayoutConfig pageConfig = PageLayoutConfig.load(customSummary.fileName, 0);
        StyleConfig styleConfig = StyleConfig.load(customSummary.fileName);
        pageConfig.setHorizontalPadding(lrDistance / 100.0f);
        pageConfig.setVerticalPadding(udDistance / 100.0f);
        styleConfig.setLineSpace(lineDistance / 10.0f);
        styleConfig.setSectSpace(duanDistance / 10.0f);
    }
}
