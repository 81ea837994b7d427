/*
 * Shows one-time guide popups over app screens and tracks the one on screen. showGuide checks that
 * nothing is showing, then routes a guide tag to a builder. The builder inflates a layout, places
 * an AnimatedPopupWindow, starts its animation and usually stores the tag's SPHelperTemp flag.
 * bindDismissListeners wires the popup to listener classes that report dismissal through
 * GuideCallback, clear the popup field and close all windows on touch. The popup field and the
 * static activeCount are shared with those classes and with GuideConfig.
 */
package com.torbedor.iReader.guide;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.booklibrary.SlidingCenterTabStrip;
import com.torbedor.iReader.ui.view.booklibrary.VoiceChannelGuideView;

public class GuideManager implements OnTouchListener
{
    /**
     * Current guide popup, replaced by each show method. It is package-visible because
     * DismissCallbackListener nulls it and DelayedDismissTask dismisses it.
     */
    AnimatedPopupWindow popup;
    private Dialog      dialog;
    
    // 回调
    GuideCallback       callback;
    
    // 引导图关闭回调
    public interface GuideCallback
    {
        public void onGuideDismissed(String guideTag);
    }
    
    /**
     * Only popups bound through bindDismissListeners report to this callback; the free-channel and
     * slide-setting guides don't.
     */
    public void setCallback(GuideCallback callback)
    {
        this.callback = callback;
    }
    
    /**
     * Shared across managers and read by GuideConfig.isGuideShowing. Here it rises after the
     * create-book guide is shown, and DialogDismissListener lowers it.
     */
    public static int activeCount = 0;
    
    /**
     * 按引导标识显示对应的引导图
     */
    public void showGuide(Activity activity, View anchor, int[] p,
            String guideTag)
    {
        // One guide at a time: a visible popup or dialog turns every tag into a no-op. Tags not
        // matched below also do nothing. shouldShowGuide isn't consulted here, so callers check it
        // first.
        if (activity == null || anchor == null || isShowing())
        {
            return;
        }
        
        if (GuideConfig.GUIDE_NEW2.equals(guideTag))
        {// 新手引导2
            // The create-book guide waits until the stored run count reaches 2. With the default 0
            // or a count of 1, nothing appears and activeCount is unchanged.
            int mRunCount = SPHelper.getInstance().getInt(
                    CONSTANT.IREADER_RUN_TIMES, 0);
            if (mRunCount >= 2)
            {
                showCreateBookGuide(activity, anchor, p);
                activeCount++;
            }
            
        }
        else if (GuideConfig.GUIDE_OLD19.equals(guideTag))
        {// 老手引导19，左右滑动页面设置
            showSlideSettingGuide(anchor);
        }
        else if (GuideConfig.GUIDE_IDEA_CIRCLE_COMMUNICATION.equals(guideTag))
        {// 书圈互动
            showCircleEntryGuide(activity, anchor);
        }
        else if (GuideConfig.GUIDE_SEND_GIFT.equals(guideTag) || GuideConfig.GUIDE_SEND_GIFT_CARTOON.equals(guideTag))
        {// 赠送书币
            showSendGiftGuide(activity, anchor,guideTag);
        }
        else if (GuideConfig.GUIDE_FREE_CHANNEL.equals(guideTag))
        {// 免费频道
            showFreeChannelGuide(activity, anchor);
        }
    }

    /**
     * 按引导标识显示对应的引导图，不指定位置
     */
    public void showGuideAt(Activity activity, View anchor,String guideTag)
    {
        // A fresh {0, 0} array still passes the length check in showCreateBookGuide. That guide
        // then puts the book frame at the top-left and casts anchor to BookImageView.
        int[] location = new int[2];
        showGuide(activity, anchor, location, guideTag);
    }
    
    public ColorMatrixColorFilter getNightModeFilter()
    {
        return Util.getNightModeColorFilter();
    }
    
    public void showReadCenterRemind(Activity activity, String guideTag)
    {
        if (isShowing() || activity == null)
        {
            return;
        }
        View view = BasePopupWindow.inflateView(activity, R.layout.guide_read_center_remind);
        popup = new AnimatedPopupWindow(view);
        popup.setClippingEnabled(false);
        // Anchored at the bottom of the decor view. GUIDE_NEW12 is stored whatever guideTag is,
        // while the dismiss callback reports guideTag.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0,0);
        // 标记该引导已展示
        SPHelperTemp.getInstance().setBoolean(GuideConfig.GUIDE_NEW12, true);
        bindDismissListeners(guideTag);
    }
    
    public void showCreateBookGuide(Activity activity, View anchor, int[] p)
    {
        ViewGroup view = (ViewGroup) BasePopupWindow.inflateView(activity,
                R.layout.guide_create_book_group);
        
        RelativeLayout rl_book = (RelativeLayout) view.findViewById(R.id.rl_book);
        ImageView iv_touch = (ImageView) view.findViewById(R.id.iv_touch);
        ImageView iv_touch_circle = (ImageView) view
                .findViewById(R.id.iv_touch_circle);
        // p holds the cover's x and then its y, applied as the frame's left and top margins. The
        // anchor must then be a BookImageView, since its cover, when present, sets the frame's
        // size.
        if (p != null && p.length > 1)
        {
            LayoutParams params = (LayoutParams) rl_book.getLayoutParams();
            params.topMargin = p[1];
            params.leftMargin = p[0];
            if (((BookImageView) anchor).getCoverDrawable() != null)
            {
                params.height = ((BookImageView) anchor).getCoverDrawable().getDrawHeight();
                params.width = ((BookImageView) anchor).getCoverDrawable().getDrawWidth();
            }
            rl_book.setLayoutParams(params);
        }

        popup = new AnimatedPopupWindow(view);
        popup.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#00000000")));
   
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight)
        {
            rl_book.getBackground().setColorFilter(getNightModeFilter());
            iv_touch.setColorFilter(getNightModeFilter());
        }
        
        popup.setWidth(DeviceInfor.DisplayWidth());
        // The height leaves out the status bar and smart-bar heights, so the full-width overlay
        // fits the area below them.
        popup.setHeight(DeviceInfor.DisplayHeight() - Util.getStatusBarHeight()
                - Util.getMZSmartBarHeight());
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // Not touchable, so touches go to the window underneath while the overlay is visible.
        popup.setTouchable(false);
        popup.setClippingEnabled(false);
        popup.showAtLocation(anchor, Gravity.TOP, 0, 0);

        // 圆圈渐变且缩放
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.2f);
        alphaAnimation.setDuration(1000l);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        // Scales from full to half size around the view's centre. With REVERSE and INFINITE, each
        // one-second pass alternates direction and gives a pulse.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.5f, 1,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000l);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);

        animationSet.setRepeatMode(Animation.REVERSE);
        animationSet.setRepeatCount(Animation.INFINITE);

        iv_touch_circle.startAnimation(animationSet);
        // iv_touch runs the same ScaleAnimation instance that is in the set, so both pulse
        // together.
        iv_touch.startAnimation(scaleAnimation);

        // Listeners are bound before the flag is stored; the stored flag makes shouldShowGuide
        // refuse this tag later.
        bindDismissListeners(GuideConfig.GUIDE_NEW2);
        
        // 标记该引导已展示
        SPHelperTemp.getInstance().setBoolean(GuideConfig.GUIDE_NEW2, true);
    }
    
    /**
     * 书圈入口引导
     */
    public void showCircleEntryGuide(Activity activity, View anchor)
    {
        ViewGroup view = (ViewGroup) BasePopupWindow.inflateView(activity,
                R.layout.guide_circle_entry);
        
        TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        
        Drawable tip_bg = ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? APP.getResources().getDrawable(
                R.drawable.guide_tip_night_bg) : APP.getResources().getDrawable(
                R.drawable.guide_tip_bg);
        
        tv_tip.setBackgroundDrawable(tip_bg);
     
        popup = new AnimatedPopupWindow(view);
        popup.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#00000000")));
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setTouchable(false);
        popup.setClippingEnabled(false);
        popup.showAtLocation(anchor, Gravity.TOP, 0, 0);
        
        // 上下晃动动画
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -0.15f);
        
        // The tip moves up by 15% of its own height over 800 ms and back again, repeating, with no
        // horizontal movement.
        animation.setDuration(800l);
        animation.setRepeatMode(AlphaAnimation.REVERSE);
        animation.setRepeatCount(AlphaAnimation.INFINITE);
        tv_tip.startAnimation(animation);
        
        bindDismissListeners(GuideConfig.GUIDE_IDEA_CIRCLE_COMMUNICATION);
        
        SPHelperTemp.getInstance()
                .setBoolean(GuideConfig.GUIDE_IDEA_CIRCLE_COMMUNICATION, true);
    }
    
    /**
     * 赠送书币
     */
    public void showSendGiftGuide(Activity activity, View anchor,String guideTag)
    {
        ViewGroup view = (ViewGroup) BasePopupWindow.inflateView(activity,
                R.layout.guide_send_gift);
        
        TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        
        Drawable tip_bg = ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? APP.getResources().getDrawable(
                R.drawable.icon_gift_guide) : APP.getResources().getDrawable(
                R.drawable.icon_gift_guide);
        
        tv_tip.setBackgroundDrawable(tip_bg);
        // 按引导类型决定水平偏移
        int px = GuideConfig.GUIDE_SEND_GIFT.equals(guideTag)? -Util.dipToPixel2(activity, 56) : -Util.dipToPixel2(activity, 10);
        
        popup = new AnimatedPopupWindow(view);
        popup.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#00000000")));
        
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setTouchable(false);
        popup.setClippingEnabled(false);
        // px shifts the popup left: 56 dp for GUIDE_SEND_GIFT and 10 dp for the cartoon tag.
        popup.showAtLocation(anchor, Gravity.TOP, px, 0);
        
        bindDismissListeners(guideTag);
        
        // GUIDE_SEND_GIFT is stored for either tag, while the dismiss callback still reports
        // guideTag.
        SPHelperTemp.getInstance().setBoolean(GuideConfig.GUIDE_SEND_GIFT, true);
    }
    
    /**
     * 老版本的引导
     */
    @Deprecated
    public void showLegacyGuide(Activity activity, View view)
    {

    }
    
    private void showFreeChannelGuide(Activity activity, View anchor)
    {
        // This builder checks its own arguments and also stops for a finishing activity.
        if (activity == null || anchor == null || activity.isFinishing())
        {
            return;
        }
        VoiceChannelGuideView v = new VoiceChannelGuideView(activity);
        // It isn't bound through bindDismissListeners, so GuideCallback isn't told of its
        // dismissal and popup stays set afterwards.
        popup = new VoiceChannelPopup(this, v);
        SlidingCenterTabStrip tabStrip = (SlidingCenterTabStrip)anchor;
        popup.setBackgroundDrawable(null);
        popup.setFocusable(false);
        popup.setOutsideTouchable(false);
        popup.setTouchable(false);
        popup.setWidth(LayoutParams.WRAP_CONTENT);
        popup.setHeight(LayoutParams.WRAP_CONTENT);

        int offsetX = tabStrip.scrollToTitle("");
        int padding = Util.dipToPixel(activity, 6);
        int arrowWidth = Util.dipToPixel(activity, 9);
        // Within 160 dp of the display's right edge, the arrow sits 160 dp in and the popup shifts
        // left by that much. Otherwise it shifts left by 6 dp plus half the 9 dp arrow. Example,
        // assuming 3 px per dp on a 1080 px display: the threshold is 600. offsetX 700 gives
        // padding 480 and offset 220. offsetX 300 gives padding 18 and offset 300 - (18 + 27/2) =
        // 269.
        if(offsetX > PluginRely.getDisplayWidth() - Util.dipToPixel(activity, 160))
        {
            padding = Util.dipToPixel(activity, 160);
            offsetX -= padding;
            LOG.I("Guide", "xOffset 右边"+offsetX);
        }else
        {
            offsetX -= padding + (arrowWidth/ 2);
            LOG.I("Guide", "xOffset 左边"+offsetX);
        }
        v.setArrowOffset(padding);
        
        // A negative offset shows nothing, so no dismiss listener or timer is set and
        // GUIDE_FREE_CHANNEL stays unset.
        if(offsetX >= 0)
        {
            popup.showAsDropDown(anchor, offsetX, -Util.dipToPixel(activity, 10));
            // The listener stores GUIDE_FREE_CHANNEL on dismissal, and the task posted next closes
            // the popup after 2000 ms through the anchor's message queue.
            popup.setOnDismissListener(new VoiceChannelDismissListener(this, v));
    
            // 2秒后自动关闭
            anchor.postDelayed(new DelayedDismissTask(this), 2000);
        }
        
    }
    
    /**
     * 左右滑动页面设置
     */
    public void showSlideSettingGuide(View anchor)
    {
        RelativeLayout rel = (RelativeLayout) BasePopupWindow.inflateView(
                APP.getAppContext(), R.layout.guide_read_setting);
        
        ImageView imageView = (ImageView) rel
                .findViewById(R.id.iv_slide_to_right);
        // The drawable must be an AnimationDrawable for the cast below; its frames start before
        // the popup appears.
        imageView.setImageResource(R.drawable.guide_slide_left);
        ((AnimationDrawable) imageView.getDrawable()).start();
       
        popup = new AnimatedPopupWindow(rel);
        popup.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#00000000")));
        popup.setTouchable(false);
        // 标记动画定义值
        popup.animationIndex = GuideConfig.GUIDE_OLD19_ID;
        // animationIndex 19 lets getGuideType report this guide while it is visible. No flag is
        // stored and no dismiss listeners are bound here.
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        
    }
    
    private void bindDismissListeners(String guideTag)
    {
        // The dismiss listener reports guideTag and clears popup. The touch interceptor closes
        // every guide window on any touch that reaches the popup.
        if (popup != null)
        {
            popup.setOnDismissListener(new DismissCallbackListener(this,
                    guideTag));
        }
        
        if (popup != null)
        {
            popup.setTouchInterceptor(new TouchDismissListener(this));
        }
        
        if (dialog != null)
        {
            dialog.setOnDismissListener(new DialogDismissListener(this));
        }
    }
    
    public void dismissAll()
    {
        // Each window is checked on its own, so a missing or hidden one doesn't stop the other
        // from closing.
        if (popup != null && popup.isShowing())
        {
            popup.dismiss();
        }

        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }
    
    public boolean isShowing()
    {
        return (popup != null && popup.isShowing())
                || (dialog != null && dialog.isShowing());
    }
    
    public int getGuideType()
    {
        // Returns 0 when no popup is visible, otherwise the popup's animationIndex, for example 19
        // for the slide-setting guide.
        if (popup != null && popup.isShowing())
        {
            return popup.animationIndex;
        }
        return 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returns false, so the touch isn't consumed and the view's own handling still runs.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        return false;
    }
}
