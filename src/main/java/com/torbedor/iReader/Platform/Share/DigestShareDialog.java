/*
 * Shows a view passed in by the caller inside a frame with margins, in a full-screen dialog
 * anchored to the bottom, above three share buttons and a close button. The constructor inflates
 * the layout and wires every button at once, so the share view and the digest must be ready before
 * construction. Each share button carries an int tag from the constants here, which
 * DigestShareItemClickListener maps to a share target; that listener reads the container, digest
 * and activity fields directly. Window size, gravity and animation are applied in show, and every
 * key, touch and trackball event is reported to the owning activity as user interaction.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.sign.DigestData;
import com.torbedor.iReader.tools.Util;
import statusbar.StatusBarHelper;

public class DigestShareDialog extends Dialog {
    /**
     * DigestShareItemClickListener renders this frame, not the whole dialog, into the image that
     * gets shared.
     */
    FrameLayout                     container;             // 浮层
    private int                     animStyle;
    private View                    shareView;             // 要分享的view layout
    private int                     gravity;
    /**
     * Starts false and is read only once, by initView during construction, so a later change does
     * not restyle the close icon.
     */
    private boolean                 nightMode    = false;
    private ImageView               closeButton;           // 关闭按钮
    private View                    wechatButton;          // 微信
    private View                    friendsButton;         // 微信好友
    private View                    weiboButton;           // 微博
    /**
     * DigestShareItemClickListener switches on these tag values, so changing one here changes
     * which ShareEnum target that button picks.
     */
    static final int        TAG_WECHAT   = 1;      // 微信
    static final int        TAG_FRIENDS  = 2;      // 微信好友
    static final int        TAG_WEIBO    = 3;      // 微博
    Activity                        activity;
    /**
     * One listener instance serves all three share buttons and tells them apart by the view tag.
     */
    private View.OnClickListener    itemClickListener = new DigestShareItemClickListener(this);
    DigestData digest;

    public DigestShareDialog(Activity context, DigestData digest, View shareView) {
        super(context, R.style.DialogYesDimEnabled);
        this.activity = context;
        this.animStyle = R.style.Animation_menuAnim;
        this.gravity = Gravity.BOTTOM;
        this.shareView = shareView;
        this.digest = digest;
        // initView runs here, so shareView must be non-null and must not already have a parent,
        // since addView rejects a child that is attached elsewhere.
        initView(activity);
    }

    private void initView(Context mContext) {
        // Inflated with a null parent, so layout params on the layout's root element are not
        // applied; the window size is set in show instead.
        ViewGroup content = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.digest_share_dialog, null);
        setContentView(content);
        closeButton = (ImageView) content.findViewById(R.id.share_close_btn);
        wechatButton = content.findViewById(R.id.btn_share_wechat);
        friendsButton = content.findViewById(R.id.btn_share_friends);
        weiboButton = content.findViewById(R.id.btn_share_weibo);
        container = (FrameLayout) content.findViewById(R.id.container);

        // Margins are given in dp and converted to pixels: 12 left and right, 10 top and 42
        // bottom.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params1.leftMargin = Util.dipToPixel2(APP.getAppContext(), 12);
        params1.rightMargin = Util.dipToPixel2(APP.getAppContext(), 12);
        params1.topMargin = Util.dipToPixel2(APP.getAppContext(), 10);
        params1.bottomMargin = Util.dipToPixel2(APP.getAppContext(), 42);
        container.addView(shareView, params1);

        wechatButton.setTag(TAG_WECHAT);
        friendsButton.setTag(TAG_FRIENDS);
        weiboButton.setTag(TAG_WEIBO);
        wechatButton.setOnClickListener(itemClickListener);
        friendsButton.setOnClickListener(itemClickListener);
        weiboButton.setOnClickListener(itemClickListener);
        closeButton.setOnClickListener(new DigestShareCloseListener(this));

        if (nightMode) {
            // mutate gives this drawable its own state, so the night color filter does not tint
            // other users of the same cached resource.
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.digest_share_close).mutate();
            drawable.setColorFilter(Util.getNightModeColorFilter());
            closeButton.setImageDrawable(drawable);
        } else {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.digest_share_close);
            closeButton.setImageDrawable(drawable);
        }
        StatusBarHelper.setDialogStatusBarColor(this, Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // Window attributes are applied only when the dialog is not already showing; a second show
        // call just forwards to the superclass.
        if (!isShowing()) {
            // 在显示的时候再设置宽高
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = gravity;
            getWindow().setAttributes(params);
            // Zero would mean no animation; the constructor always sets a style, so in practice
            // this branch runs.
            if (animStyle != 0) {
                getWindow().setWindowAnimations(animStyle);
            }
        }
        super.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The dialog has its own window, so the activity's own dispatch does not see this input;
        // calling onUserInteraction here lets the activity count input in the dialog as user
        // interaction.
        resetUserInteraction();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        resetUserInteraction();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        resetUserInteraction();
        return super.dispatchTrackballEvent(ev);
    }

    private void resetUserInteraction() {
        activity.onUserInteraction();
    }
}
