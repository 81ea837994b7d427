/*
 * Shows the share channels as a three-column grid in a dialog anchored at the bottom and passes
 * the picked channel to a ShareTypeListener. The constructor builds the views through create();
 * onCreate then fills the grid from Share's channel list and routes taps to
 * ShareItemClickListener, which reads the adapter and listener fields. show() applies gravity,
 * width and height to the window and registers the navigation-bar listeners.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.View.box.NightShadowRelativeLayout;
import com.torbedor.iReader.tools.Util;

/**
 *分享列表提示框
 *
 */
public class ShareChannelDialog extends Dialog {

    private GridView gridView;

    private int animationStyle;

    /**
     * Package-visible for ShareItemClickListener, which maps a tapped position back to its
     * ShareTypeInfo; set in onCreate.
     */
    BaseAdapter adapter;

    ShareTypeListener listener;

    /**
     * Host activity: supplies the grid's context, receives interaction reports and is checked by
     * the navigation-bar listeners.
     */
    Activity activity;

    public ShareChannelDialog(Activity ctx) {
        super(ctx, R.style.DialogYesDimEnabled);
        this.animationStyle = R.style.Animation_menuAnim;
        this.gravity = Gravity.BOTTOM;
        this.activity = ctx;
        // Builds gridView now, because onCreate needs it to attach the adapter.
        create();

    }

    /**
     * @param gravity
     *            Dialog 显示位置 , 第二个参数为dialog 宽 第三个为dialog 高
     */
    public void setLayout(final int gravity, final int width, final int height) {
        this.gravity = gravity;
        this.width = width;
        this.height = height;
    }

    private int gravity;

    /**
     * A width or height of 0 means unset, and show() then uses wrap-content or match-parent
     * defaults.
     */
    private int width;

    private int height;

    public void setListener(ShareTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public void create() {
        NightShadowRelativeLayout shareLayout;
        shareLayout = new NightShadowRelativeLayout(activity);
        gridView = new GridView(activity.getApplicationContext());
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(3);
        gridView.setDrawingCacheEnabled(true);
        // 10dp in pixels; the grid gets 1.5 times that on top, e.g. 30px gives 45px top padding
        // and 30px bottom padding.
        int padding = Util.dipToPixel(getContext(), 10);
        try {
            shareLayout.setBackgroundResource(R.drawable.pop_up_bg);
        } catch (Throwable e) {
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        shareLayout.addView(gridView, params);
        gridView.setPadding(0, (padding >> 1) + padding, 0, padding);
        setContentView(shareLayout);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ShareChannelAdapter(Share.getInstance().getShareTypes(), activity.getApplicationContext());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void show() {
        // Attributes are applied only while the dialog is hidden, so calling show() on a visible
        // dialog keeps its size and position.
        if (!isShowing()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (width != 0) {
                params.width = width;
            } else {
                // The defaults are gravity BOTTOM and width 0, which give a full-width dialog;
                // only CENTER shrinks to the content.
                if (gravity == Gravity.CENTER) {
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                } else {
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                }
            }
            if (height != 0) {
                params.height = height;
            } else {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            params.gravity = gravity;
            getWindow().setAttributes(params);
            if (animationStyle != 0)
                getWindow().setWindowAnimations(animationStyle);
        }
        // 阅读页中关闭对话框后隐藏导航栏
        setOnCancelListener(new CancelNavListener(this));
        // Set on every show, so any cancel or dismiss listeners that callers set earlier are
        // replaced.
        setOnDismissListener(new DismissNavListener(this));
        super.show();
    }

    private AdapterView.OnItemClickListener itemClickListener = new ShareItemClickListener(this);

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The dialog window takes these events, so the activity is told of the interaction
        // explicitly.
        notifyUserInteraction();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        notifyUserInteraction();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        notifyUserInteraction();
        return super.dispatchTrackballEvent(ev);
    }

    private void notifyUserInteraction() {
        activity.onUserInteraction();
    }

}
