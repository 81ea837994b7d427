/*
 * Builds the reading screen's top menu bar and a floating eye-protection button, and turns their
 * taps into ListenerMenuBar callbacks. build inflates the head layout, tags each button with a
 * ListenerMenuBar code and sends all taps through one shared click listener, which reads the tag
 * and reports it with the bar's id and a y position taken from the title bar. The eye button is
 * created in code and pinned near the bottom-left, and its picture follows the eye-protection and
 * night settings in ConfigMgr. The play-trends view is registered with AudioPlayEntryUtils in
 * build and unregistered when the close animation starts, so build and onCloseAnimation belong
 * together.
 */
package com.torbedor.iReader.ui.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.DisplayUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import app.audio.entry.AudioPlayEntryUtils;

@SuppressLint("ViewConstructor")
public class WindowMenu_Bar extends WindowMenu {
    public interface IRedPointListener {
        void onViewShow(int id, View view);
    }

    private ImageView  backButton, moreButton;
    private ImageView  eyeProtectButton;
    ListenerMenuBar    listenerMenuBar;
    private Button     packageOrderButton;
    private ImageView  ttsButton;
    private PlayTrendsView playTrendsView;
    private boolean    flag;

    public WindowMenu_Bar(Activity activity, boolean layout_flag) {
        super(activity);
        // Only this constructor stores the layout flag; with the other constructors it keeps its
        // default of false.
        flag = layout_flag;
    }

    public WindowMenu_Bar(Activity activity) {
        super(activity);
    }

    public WindowMenu_Bar(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
    }

    public WindowMenu_Bar(Activity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
    }

    /**
     * This and the other show/hide helpers check for null, so before build they do nothing.
     */
    public void GoneMore() {
        if (moreButton != null) {
            moreButton.setVisibility(View.GONE);
        }
    }

    public void goneTTS() {
        if (ttsButton != null) {
            ttsButton.setVisibility(View.GONE);
        }
    }

    public void GonePackOrder() {
        if (packageOrderButton != null) {
            packageOrderButton.setVisibility(View.GONE);
        }
    }

    public void VISIBLEPackOrder() {
        if (packageOrderButton != null) {
            packageOrderButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void build(int flag) {
        super.build(flag);
        ViewGroup head = (ViewGroup) mInflater.inflate(R.layout.read_menu_head, null);
        backButton = (ImageView) head.findViewById(R.id.read_back);
        moreButton = (ImageView) head.findViewById(R.id.read_more);
        packageOrderButton = (Button) head.findViewById(R.id.menu_head_item_packageOrder);
        ttsButton = head.findViewById(R.id.menu_head_item_tts);
        playTrendsView = head.findViewById(R.id.audio_playentry_read_txt);
        initPlayTrendsView();

        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        packageOrderButton.setOnClickListener(clickListener);
        ttsButton.setOnClickListener(clickListener);

        // clickListener unboxes these tags to tell the buttons apart, so every view given
        // clickListener needs an Integer tag set here.
        backButton.setTag(ListenerMenuBar.MENU_BAR_BACK);
        moreButton.setTag(ListenerMenuBar.MENU_BAR_MORE);
        packageOrderButton.setTag(ListenerMenuBar.MENU_BAR_PACKAGE);
        ttsButton.setTag(ListenerMenuBar.MENU_BAR_TTS);

        // The title bar spans the full width, and its height comes from the
        // window_menu_head_height dimension.
        addTitleBar(head, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.window_menu_head_height)));

        eyeProtectButton = new ImageView(getContext());
        eyeProtectButton.setTag(ListenerMenuBar.MENU_BAR_EYES);
        eyeProtectButton.setOnClickListener(clickListener);
        // A long press reports MENU_LONG_BAR_EYES with x and y of 0; returning false leaves the
        // event unconsumed, so Android can still deliver the ordinary click when the finger lifts.
        eyeProtectButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (listenerMenuBar != null) {
                    listenerMenuBar.onMenuBar(getId(), ListenerMenuBar.MENU_LONG_BAR_EYES, 0, 0);
                }
                return false;
            }
        });
        // Sets the starting picture from the current settings before the button is added.
        refreshEyeProtectImage();

        RelativeLayout.LayoutParams eyeProtectLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        eyeProtectLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        eyeProtectLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The left margin adds the first screen inset to 10dp; for example 30px at 3x density plus
        // an 80px inset gives 110px, and the right margin copies that value.
        eyeProtectLp.leftMargin = Util.dipToPixel(getContext(), 10) + DisplayUtil.getScreenInsets()[0];
        eyeProtectLp.bottomMargin = Util.dipToPixel(getContext(), 180);
        eyeProtectLp.rightMargin = eyeProtectLp.leftMargin;
        addView(eyeProtectButton, eyeProtectLp);

        Util.setContentDesc(backButton, "back_button");
        Util.setContentDesc(moreButton, "more_button");
        Util.setContentDesc(ttsButton, "TTS");
        Util.setContentDesc(packageOrderButton, "order");
    }

    /**
     * Picks one of four backgrounds: eye protection on or off, each in a day or night version, and
     * sets a matching accessibility description; it does nothing before build.
     */
    public void refreshEyeProtectImage() {
        if (eyeProtectButton != null) {
            if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                eyeProtectButton.setBackgroundResource(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? R.drawable.icon_item_eye_mode_f_night
                                : R.drawable.icon_item_eye_mode_f);
                Util.setContentDesc(eyeProtectButton, "eye_protect/on");
            } else {
                eyeProtectButton.setBackgroundResource(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? R.drawable.icon_item_eye_mode_night
                                : R.drawable.icon_item_eye_mode);
                Util.setContentDesc(eyeProtectButton, "eye_protect/off");
            }
        }
    }

    @Override
    public void onEnterAnimation() {
        Animation openAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        super.onEnterAnimation();
        onStartTitleAnimation(openAnim);
        // The eye button grows from zero to full size around its own centre over 200ms, and
        // fill-after keeps it at full size once the animation ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(200);
        onOpenAnimation(eyeProtectButton, scaleAnimation);
    }

    @Override
    public void onCloseAnimation() {
        // Unregisters the play-trends view that build registered, before the bar slides out.
        AudioPlayEntryUtils.unregisterView(playTrendsView);
        Animation closeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
        super.onCloseAnimation();
        // mAnimationListener is attached only to the title slide, not to the eye button's scale
        // animation.
        closeAnim.setAnimationListener(mAnimationListener);
        onCloseTitleAnimation(closeAnim);
        // Mirrors the enter scale: the button shrinks from full size to zero around its centre in
        // 200ms, and fill-after keeps it hidden.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(200);
        onCloseAnimation(eyeProtectButton, scaleAnimation);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The cast fails for any clicked view that has no Integer tag.
            int tag = (Integer) view.getTag();
            int x = 0;
            // y is the title bar's top plus its top padding, where its content starts; x is always
            // 0.
            int y = mTitleBarLayout.getTop() + mTitleBarLayout.getPaddingTop();
            // Taps are dropped when no listener is set or while Util.inQuickClick returns true.
            if (listenerMenuBar != null && !Util.inQuickClick()) {
                listenerMenuBar.onMenuBar(getId(), tag, x, y);
            }
        }
    };

    /**
     * Replaces all padding: left, right and bottom become 0 and only the top is set.
     */
    public void setBarPadding(int top) {
        mTitleBarLayout.setPadding(0, top, 0, 0);
    }

    public void setListenerMenuBar(ListenerMenuBar listenerMenuBar) {
        this.listenerMenuBar = listenerMenuBar;
    }

    /**
     * Sets any drawable directly and bypasses the config-based choice; a later
     * refreshEyeProtectImage call overrides it.
     */
    public void refreshEyes(int drawable) {
        if (eyeProtectButton != null) {
            eyeProtectButton.setBackgroundResource(drawable);
            eyeProtectButton.invalidate();
        }
    }

    private void initPlayTrendsView() {
        playTrendsView.setTag(R.id.playentryview_jump_activity, new Object());
        playTrendsView.setDefaultPadding();
        playTrendsView.setApplyTheme(false);
        playTrendsView.setViewBig();
        // Registration comes last, after the padding, theme and size settings; onCloseAnimation
        // undoes it.
        AudioPlayEntryUtils.registerView(playTrendsView);
    }

    /**
     * 修复护眼按钮的位置
     */
    public void fixProtectEyePosition() {
        if (null != eyeProtectButton && null != getBottomView()) {
            int eyeTop = eyeProtectButton.getBottom(); // 护眼按钮的bottom
            // The target is 30dp above the bottom view's top; for example, with the eye bottom at
            // 1500px, the bottom view top at 1600px and 30dp at 90px, bottomTop is 1510 and the
            // button moves down 10px.
            int bottomTop = getBottomView().getTop() - Util.dipToPixel(getContext(), 30); // placeholder的top

            // A value of zero is taken to mean the views are not laid out yet, and then nothing
            // moves.
            if (eyeTop != 0 && bottomTop != 0) {
                // offsetTopAndBottom shifts the drawn position without changing the layout params,
                // so a later layout pass puts the button back at its margins and this has to be
                // called again.
                eyeProtectButton.offsetTopAndBottom((bottomTop - eyeTop)); // 移动护眼按钮位置
            }
        }
    }

    @Override
    public boolean contains(float x, float y) {
        // Delegates to WindowMenu unchanged.
        return super.contains(x, y);
    }
}
