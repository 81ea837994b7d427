/*
 * A Dialog whose views, window attributes and callbacks are all fixed once, in the constructor,
 * from a ZYDialogBuilder, which creates it through create(). Content either replaces the whole
 * root or goes into a default container. In the second case, views tagged beforehand with
 * setTagOnZYClick or setTagOnZYItemClick are wired to the builder's click callbacks. Cancel and
 * dismiss are always wrapped so an app-wide message goes out. show() does nothing for a finishing
 * activity and otherwise reports before and after showing, and key and focus events are offered to
 * the optional ZY listeners.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.DeviceInfor;

public class ZYDialog extends Dialog {
    /**
     * 回调OnZYClickListener#onClick方法的标记
     */
    public static final int LISTENER_ZY_ONCLICK = 1;
    /**
     * Tag values stored under R.id.zydialog_tag_listener. bindTagListener compares against them to
     * decide which listener a view gets.
     */
    public static final int LISTENER_ZY_ONITEMCLICK = 2;

    private final Context context;
    private final Object extInfo;
    private final View contentView;
    /**
     * Holds the builder's custom root, or, when there is none, the default container looked up
     * after setContentView.
     */
    private View rootView;

    /**
     * Package-visible so DialogViewClickListener and DialogItemClickListener can read them when a
     * click arrives. Either may be null.
     */
    final OnZYClickListener clickListener;
    final OnZYItemClickListener itemClickListener;
    private final OnZYShowListener showListener;
    private final OnZYKeyListener keyListener;
    private final OnZYCommonListener commonListener;

    /**
     *
     * @param builder see {@link ZYDialogBuilder}.create()
     */
    ZYDialog(ZYDialogBuilder builder) {
        super(builder.getContext(), builder.getTheme());
        context = builder.getContext();
        extInfo = builder.getExtInfo();
        // Set the dialog contentView.
        rootView = builder.getRootView();
        contentView = builder.getContentView();
        // Set the dialog listeners.
        this.setOnKeyListener(builder.getOnKeyListener());
        // Both calls go through the overrides below, so even a null builder listener gets wrapped
        // and the cancel or dismiss message is still sent.
        this.setOnCancelListener(builder.getOnCancelListener());
        this.setOnDismissListener(builder.getOnDismissListener());
        // Save the ZYListener
        this.clickListener = builder.getOnZYClickListener();
        this.itemClickListener = builder.getOnZYItemClickListener();
        this.showListener = builder.getOnZYShowListener();
        this.keyListener = builder.getOnZYKeyDownListener();
        this.commonListener = builder.getOnZYCommonListener();
        // Set the dialog options.
        this.setCanceledOnTouchOutside(builder.isCanceledOnTouchOutside());
        this.setCancelable(builder.isCancelable());
        boolean isCustomRootView = false;
        // A custom root is used as it is. The background, radius, margin, padding and content
        // settings below apply only to the default container.
        if (rootView != null) {
            this.setContentView(rootView);
            isCustomRootView = true;
        } else {
            this.setContentView(R.layout.zydialog_base_container);
            rootView = findViewById(R.id.zydialog_outmost_container);
        }

        if (!isCustomRootView) {
            // A bad background resource is logged rather than aborting construction.
            try {
                rootView.setBackgroundResource(builder.getBackgroundResource());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            ((NightShadowLinearLayout) rootView).setCornerRadius(builder.getRadiusX(), builder.getRadiusY());
            if (builder.isSetMargin()) {
                // Existing params are reused when the container has them; otherwise it starts from
                // full-size params. The margin array is read in the order left, top, right,
                // bottom.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                if (params == null) {
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                }
                int[] margin = builder.getMargin();
                params.setMargins(margin[0], margin[1], margin[2], margin[3]);
                rootView.setLayoutParams(params);
            }
            if (builder.isSetPadding()) {
                int[] padding = builder.getPadding();
                rootView.setPadding(padding[0], padding[1], padding[2], padding[3]);
            }
            // Content is attached last, after the container has been styled.
            addContentToContainer(builder.getContentParams());
        }

        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.gravity = builder.getGravity();

        // Without an explicit width, a dialog whose gravity is exactly CENTER wraps its content
        // and any other gravity fills the width. For example, the builder's default of BOTTOM
        // gives MATCH_PARENT.
        if (builder.getWindowWidth() == ZYDialogBuilder.INVALID) {
            if (builder.getGravity() == Gravity.CENTER) {
                windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
        } else {
            windowParams.width = builder.getWindowWidth();
        }

        if (builder.getWindowHeight() == ZYDialogBuilder.INVALID) {
            // Without an explicit height, the window wraps its content whatever the gravity.
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            windowParams.height = builder.getWindowHeight();
        }

        // Each optional attribute is written only when it differs from the builder's INVALID
        // sentinel, so unset values keep what the theme gave the window.
        if (builder.getWindowFormat() != ZYDialogBuilder.INVALID) {
            windowParams.format = builder.getWindowFormat();
        }

        if (builder.getWindowSoftInputMode() != ZYDialogBuilder.INVALID) {
            windowParams.softInputMode = builder.getWindowSoftInputMode();
        }

        if (builder.getUseAnimation()) {
            // getAnimationId falls back to a style chosen by gravity when no animation id was set.
            windowParams.windowAnimations = builder.getAnimationId();
        }

        if (builder.isImmersive()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 设置透明状态栏
                windowParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
        }

        // Set the amount of background darker.
        if (builder.getDimAmount() != ZYDialogBuilder.INVALID) {
            windowParams.dimAmount = builder.getDimAmount();
        }

        // Set the x offset
        if (builder.getOffsetX() != ZYDialogBuilder.INVALID) {
            windowParams.x = builder.getOffsetX();
        }

        // Set the y offset
        if (builder.getOffsetY() != ZYDialogBuilder.INVALID) {
            windowParams.y = builder.getOffsetY();
        }

        // None of the changes above reach the window until this call writes the edited attributes
        // back.
        getWindow().setAttributes(windowParams);
    }

    public static ZYDialogBuilder newDialog(Context context) {
        return new ZYDialogBuilder(context);
    }

    @Override
    public void setOnCancelListener(@Nullable final OnCancelListener listener) {
        // Every cancel listener, null included, is wrapped in DialogCancelListener. Since the
        // constructor goes through this override, the wrapper is always installed.
        super.setOnCancelListener(new DialogCancelListener(this, listener));
    }

    @Override
    public void setOnDismissListener(@Nullable final OnDismissListener listener) {
        // Every dismiss listener, null included, is wrapped in DialogDismissListener for the same
        // reason.
        super.setOnDismissListener(new DialogDismissListener(this, listener));
    }

    @Override
    public void show() {
        // The stored context is cast to Activity, so a ZYDialog must be built from an Activity
        // context. While that activity is finishing nothing happens, not even the show callbacks.
        if (!((Activity) context).isFinishing()) {
            if (showListener != null) {
                showListener.onBeforeShow(this);
            }
            // The window is non-focusable while super.show() runs and becomes focusable again only
            // if that call returns normally. If it throws, the error is logged and the flag stays
            // set.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            try {
                super.show();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // On the listed API levels, when DeviceInfor reports the matching device, the
            // light-status-bar bit is OR-ed into the decor view's existing flags, leaving the
            // other bits intact.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && DeviceInfor.isEMUI()) {
                // EMUI 上为对话框窗口启用浅色状态栏
                View decorView = getWindow().getDecorView();
                int systemUiVisibility = decorView.getSystemUiVisibility();
                systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(systemUiVisibility);
            }
            // onAfterShow runs even when super.show() threw, because that exception was caught
            // above.
            if (showListener != null) {
                showListener.onAfterShow(this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyListener != null) {
            // If the callback returns true, the platform handler is skipped; otherwise default
            // handling runs as well.
            return keyListener.onKeyCallback(this, keyCode, event) || super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyListener != null) {
            // The callback sees events here before onKeyDown does. An event it does not consume
            // can reach it a second time through onKeyDown, so it must cope with seeing the same
            // event twice.
            return keyListener.onKeyCallback(this, event.getKeyCode(), event) || super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (commonListener != null) {
            // The platform focus handling runs first, and the optional listener is told
            // afterwards.
            commonListener.onWindowFocusChanged(hasFocus);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public View getContentView() {
        return contentView;
    }

    public Object getExtInfo() {
        return extInfo;
    }

    /**
     * 标记视图，点击时回调OnZYClickListener#onClick
     */
    public static void setTagOnZYClick(View view) {
        // Must be called before create(), because tags are read only once, while the constructor
        // attaches the content.
        if (view != null) {
            view.setTag(R.id.zydialog_tag_listener, ZYDialog.LISTENER_ZY_ONCLICK);
        }
    }

    public static void setTagOnZYItemClick(View view) {
        // Same as setTagOnZYClick, but marks a view for OnZYItemClickListener. The tag only has an
        // effect on an AbsListView.
        if (view != null) {
            view.setTag(R.id.zydialog_tag_listener, ZYDialog.LISTENER_ZY_ONITEMCLICK);
        }
    }

    /**
     * 给ContentView及其子视图添加回调
     */
    private void addListenersToViews(View v) {
        if (v != null) {
            // Recurses depth-first from the last child to the first, binding each child before its
            // parent. List views are bound themselves, but their children are not visited.
            if ((v instanceof ViewGroup) && !(v instanceof AbsListView)) {
                ViewGroup group = (ViewGroup) v;
                int size = group.getChildCount() - 1;
                for (int i = size; i >= 0; --i) {
                    addListenersToViews(group.getChildAt(i));
                }
            }
            bindTagListener(v);
        }
    }

    /**
     * 按视图上的标记绑定对应的回调
     */
    private void bindTagListener(final View v) {
        // Views whose id equals the builder's INVALID sentinel are skipped.
        if (v.getId() == ZYDialogBuilder.INVALID) {
            return;
        }
        Object mTag = v.getTag(R.id.zydialog_tag_listener);
        if (mTag != null) {
            int type = -1;
            try {
                // A tag that is not an Integer throws here. The exception is logged and type stays
                // -1, so no listener is bound.
                type = (Integer) v.getTag(R.id.zydialog_tag_listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A click tag binds only when the builder supplied an OnZYClickListener. An item tag
            // binds only on an AbsListView, and only when an OnZYItemClickListener is set.
            if (type == ZYDialog.LISTENER_ZY_ONCLICK && clickListener != null) {
                v.setOnClickListener(new DialogViewClickListener(this));
            } else if (type == ZYDialog.LISTENER_ZY_ONITEMCLICK && itemClickListener != null) {
                if (v instanceof AbsListView) {
                    ((AbsListView) v).setOnItemClickListener(new DialogItemClickListener(this));
                }
            }
        }
    }

    /**
     * @param params 使用指定的布局参数设置对应的contentView
     */
    private void addContentToContainer(FrameLayout.LayoutParams params) {
        if (contentView != null) {
            ViewGroup container = (ViewGroup) rootView.findViewById(R.id.zydialog_view_container);
            // Params are set before addView so the container keeps them. Without them, addView
            // uses the view's own params, or the container's defaults when it has none.
            if (params != null) {
                contentView.setLayoutParams(params);
            }
            // Listeners are bound before the content joins the container, and only within
            // contentView, not elsewhere in the root.
            addListenersToViews(contentView);
            container.addView(contentView);
        }
    }

    @Override
    public void dismiss() {
        // Exceptions thrown by the platform dismiss are logged and swallowed, so callers never see
        // them.
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
