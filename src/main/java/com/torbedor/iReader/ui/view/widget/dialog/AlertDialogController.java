/*
 * Builds, shows and tears down AppCompat alert dialogs, routing button clicks, cancel, dismiss and
 * key events to listeners kept in fields. Every showDialog overload ends in the eight-argument
 * View form, which picks button texts, creates the dialog, stores it in the dialog field and
 * styles it once it is shown; showDialogSingle builds the same dialog without touching that field.
 * Listeners and paramObj are read from the fields when an event fires, so setters still take
 * effect after showing. Button clicks go through dismissAndNotify, which clears the field before
 * calling back, and dismiss() clears both the dialog and paramObj.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cartoon.ui.ImmersiveActivity;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

/**
 * Holds at most one tracked dialog plus the listeners and callback payload shared by every dialog
 * it shows; the show methods and dismiss() replace or clear that state.
 */
public final class AlertDialogController {
    /**
     * 弹出框实体
     */
    AlertDialog dialog;
    /**
     * 回调事件
     */
    IDefaultFooterListener resultListener;
    /**
     * 消失Dialog 监听
     */
    IDismissListener dismissListener;
    /**
     * 回调时传出的自定义参数
     */
    Object paramObj;
    /**
     * 自定义事件
     */
    DialogInterface.OnKeyListener keyListener;

    /**
     * Nulls the field before notifying, so a listener that calls showDialog again keeps its new
     * dialog in the field instead of losing it to this cleanup.
     */
    private void dismissAndNotify(int message, Object paramObj) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (resultListener != null) {
            resultListener.onEvent(message, paramObj);
        }
    }

    /**
     * (可选) 设置 Result 监听
     *
     * @param listener
     */
    public void setListenerResult(IDefaultFooterListener listener) {
        resultListener = listener;
    }

    public void setDismissListener(IDismissListener dismissListener){
        this.dismissListener = dismissListener;
    }

    /**
     * (可选) 设置 Key 事件
     *
     * @param liserner
     */
    public void setOnKeyListener(DialogInterface.OnKeyListener liserner) {
        keyListener = liserner;
    }


    /**
     * @param context
     * @param view                所需要加载的View LayoutParams 请使用Framelayout
     * @param title
     * @param btnText             取消
     * @param okBtnText           确定
     * @param cancelable          (机身的)返回键是否可用
     * @param canceledOnTouchOutside  (outside)是否能够cancel
     */
    public void showDialog(Context context, View view, String title, String btnText, String okBtnText, boolean cancelable, boolean canceledOnTouchOutside) {
        showDialog(context, view, title, btnText, "", okBtnText, cancelable, canceledOnTouchOutside);
    }

    public void showDialog(Context context, String message, String title, String btnText, String clickBtnText, String okBtnText, boolean cancelable, boolean canceledOnTouchOutside) {
        // Wraps the message text in the default content view and then uses the View-based path.
        View view = DefaultView.getDefaultContent(message, null);
        showDialog(context, view,
                title, btnText, clickBtnText, okBtnText, cancelable, canceledOnTouchOutside);
    }

    public void showDialog(Context context, View view,
                           String title, String btnText, String clickBtnText, String okBtnText, boolean cancelable, boolean canceledOnTouchOutside) {
        // A null context or view returns silently, with no dialog and no callback.
        if (context == null)
            return;
        if (view == null)
            return;
        // A finishing Activity is skipped, because it can no longer host a dialog window.
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            if (act.isFinishing()) {
                return;
            }
        }
        // Only a dialog that is still showing is dismissed here; a hidden one is simply replaced
        // when the field is reassigned below.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        // A non-empty clickBtnText switches to three buttons: positive shows clickBtnText (code
        // 13), negative shows okBtnText (code 11), neutral shows btnText (code 12). Otherwise
        // positive is okBtnText (11) and negative is btnText (12), so okBtnText always reports 11
        // and btnText 12.
        final boolean isDisplayMore;
        if (!StringUtil.isEmpty(clickBtnText)) {
            isDisplayMore = true;
        } else {
            isDisplayMore = false;
        }
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // The view's layout params must be FrameLayout.LayoutParams or null; any other type throws
        // ClassCastException here. Its margins become the padding passed to setView.
        FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (lps != null) {
            left = lps.leftMargin;
            top = lps.topMargin;
            right = lps.rightMargin;
            bottom = lps.bottomMargin;
        }

        // 初始化Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert)
                .setCancelable(cancelable)
                .setTitle(title)
                .setView(view, left, top, right, bottom) //此处，说明要自己填充View。setView会调用setContentView，会自动寻找lps中的长宽。为了保证长宽对，所以要写bottom遍历
                .setPositiveButton(!isDisplayMore ? okBtnText : clickBtnText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // paramObj is the field read at click time, so a later setParamObj call
                        // changes what is delivered.
                        dismissAndNotify(isDisplayMore ? 13 : 11, paramObj);
                    }

                })
                .setNegativeButton(!isDisplayMore ? btnText : okBtnText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissAndNotify(isDisplayMore ? 11 : 12, paramObj);
                    }
                });
        if (isDisplayMore) {
            builder.setNeutralButton(btnText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissAndNotify(12, paramObj);
                }
            });
        }

        dialog = builder.create();
        // Sets a translucent pixel format and centered gravity on the window before it is shown.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.format = PixelFormat.TRANSLUCENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);

        // Runs on every dismissal, including after a cancel or a button click: it notifies
        // dismissListener, posts app message 920008 and, when immersive reading is enabled,
        // supported by the device and the current activity is an ImmersiveActivity, restores its
        // immersive mode.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog,paramObj);
                }
                APP.sendEmptyMessage(920008);
                if (ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive && DeviceInfor.isCanImmersive(IreaderApplication.getInstance()) && APP.getCurrActivity() instanceof ImmersiveActivity) {
                    ((ImmersiveActivity) APP.getCurrActivity()).restoreImmersive();
                }
            }
        });
        // Key events go to keyListener when set; returning false otherwise leaves back-key
        // handling to the dialog's default cancel behaviour.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyListener != null) {
                    return keyListener.onKey(dialog, keyCode, event);
                }

                return false;
            }

        });
        // Back key or outside touch (when allowed) reports event code 1 rather than a button code,
        // and also posts 920008; the dismissal that follows posts it again from the dismiss
        // listener.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                if (resultListener != null) {
                    resultListener.onEvent(1, paramObj);
                }

                APP.sendEmptyMessage(920008);
            }

        });

        final AlertDialog shownDialog = dialog;
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Passes the dialog created by this call, so clearing or reassigning the field
                // before onShow fires does not affect which dialog is styled.
                buildButtonColor(shownDialog,R.color.theme_color_font,R.color.color_common_text_secondary,isDisplayMore);
                buildAlertScreen(shownDialog);
                buildAlertNight(shownDialog);
            }
        });

        // Button colours, multi-window width and the night mask are applied only in onShow, since
        // getButton and the decor view's size are not available before the dialog is shown.
        dialog.show();
    }
    /**
     * Builds the same dialog as the View-based showDialog, but keeps it in a local that shadows
     * the field: an already tracked dialog is not dismissed, and isShowing() and dismiss() do not
     * see this one. Its button clicks still go through dismissAndNotify.
     */
    public void showDialogSingle(Context context, View view,
            String title, String btnText, String clickBtnText, String okBtnText, boolean cancelable, boolean canceledOnTouchOutside) {
        if (context == null)
            return;
        if (view == null)
            return;
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            if (act.isFinishing())
                return;
        }

        final boolean isDisplayMore;
        if (!StringUtil.isEmpty(clickBtnText)) {
            isDisplayMore = true;
        } else {
            isDisplayMore = false;
        }

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // Same rule as in showDialog: layout params must be FrameLayout.LayoutParams or null.
        FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (lps != null) {
            left = lps.leftMargin;
            top = lps.topMargin;
            right = lps.rightMargin;
            bottom = lps.bottomMargin;
        }

        // 初始化Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert)
                .setCancelable(cancelable)
                .setTitle(title)
                .setView(view, left, top, right, bottom) //此处，说明要自己填充View。setView会调用setContentView，会自动寻找lps中的长宽。为了保证长宽对，所以要写bottom遍历
                .setPositiveButton(!isDisplayMore ? okBtnText : clickBtnText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissAndNotify(isDisplayMore ? 13 : 11, paramObj);
                    }

                })
                .setNegativeButton(!isDisplayMore ? btnText : okBtnText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissAndNotify(isDisplayMore ? 11 : 12, paramObj);
                    }
                });
        if (isDisplayMore) {
            builder.setNeutralButton(btnText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissAndNotify(12, paramObj);
                }
            });
        }
        AlertDialog dialog = builder.create();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.format = PixelFormat.TRANSLUCENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog,paramObj);
                }
                APP.sendEmptyMessage(920008);
                if (ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive && DeviceInfor.isCanImmersive(IreaderApplication.getInstance()) && APP.getCurrActivity() instanceof ImmersiveActivity) {
                    ((ImmersiveActivity) APP.getCurrActivity()).restoreImmersive();
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyListener != null) {
                    return keyListener.onKey(dialog, keyCode, event);
                }

                return false;
            }

        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                if (resultListener != null) {
                    resultListener.onEvent(1, paramObj);
                }

                APP.sendEmptyMessage(920008);
            }

        });

        // Captures the local dialog for the show listener, whose parameter is only a
        // DialogInterface.
        final AlertDialog finalDialog = dialog;
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                buildButtonColor(finalDialog,R.color.theme_color_font,R.color.color_common_text_secondary,isDisplayMore);
                buildAlertScreen(finalDialog);
                buildAlertNight(finalDialog);
            }
        });

        dialog.show();
    }

    /**
     * Defaults canceledOnTouchOutside to true.
     */
    public void showDialog(Context context, View view, String title, String btnText, String okBtnText, boolean cancelable) {
        showDialog(context, view, title, btnText, okBtnText, cancelable, true);
    }

    /**
     * Reads button labels from a string array. One item gives OK only; two give OK then cancel;
     * three give the extra button, OK, then cancel. An empty or missing array shows nothing, while
     * more than three items leave all three labels empty and still show the dialog.
     */
    public void showDialog(Context context, View view, String title, int stringArrayId, boolean cancelable, boolean canceledOnTouchOutside) {
        String btnText = "";
        String clickBtnText = "";
        String okBtnText = "";
        Resources res = APP.getResources();
        CharSequence[] ary = res.getTextArray(stringArrayId);
        if (ary == null || ary.length < 1)
            return;

        if (ary.length == 1) {
            okBtnText = ary[0].toString();
        } else if (ary.length == 2) {
            okBtnText = ary[0].toString();
            btnText = ary[1].toString();
        } else if (ary.length == 3) {
            btnText = ary[2].toString();
            clickBtnText = ary[0].toString();
            okBtnText = ary[1].toString();
        }

        showDialog(context, view, title, btnText, clickBtnText, okBtnText, cancelable, canceledOnTouchOutside);
    }

    /**
     * 弹出Dialog
     *
     * @param context
     * @param view                所需要加载的View
     * @param title
     * @param cancelable
     * @param canceledOnTouchOutside
     */
    public void showDialog(Context context, View view, String title, boolean cancelable, boolean canceledOnTouchOutside) {
        // Uses the app's cancel and OK strings for the two buttons.
        showDialog(context, view, title, APP.getString(R.string.btn_cancel), APP.getString(R.string.btn_ok), cancelable, canceledOnTouchOutside);
    }

    /**
     * 弹出Dialog
     *
     * @param context
     * @param view                所需要加载的View
     * @param title
     * @param stringArrayId       文本string.xml
     * @param cancelable          (机身的)返回键是否可用
     */
    public void showDialog(Context context, View view, String title, int stringArrayId, boolean cancelable) {
        // Defaults canceledOnTouchOutside to true.
        showDialog(context, view, title, stringArrayId, cancelable, true);
    }

    /**
     * 弹出Dialog
     *
     * @param context
     * @param view    所需要加载的View
     * @param title
     */
    public void showDialog(Context context, View view, String title) {
        // Cancel and OK labels, cancelable and cancelable on outside touch.
        showDialog(context, view, title, APP.getString(R.string.btn_cancel), APP.getString(R.string.btn_ok), true);
    }

    public void showDialog(Context context, String msg, String title, String btnText, String okBtnText, boolean cancelable, boolean canceledOnTouchOutside) {

        // Wraps msg in the default content view and uses the two-button View path.
        View view = DefaultView.getDefaultContent(msg, null);
        showDialog(context, view, title, btnText, okBtnText, cancelable, canceledOnTouchOutside);
    }

    public void showDialog(Context context, String msg, String title, String btnText, String okBtnText, boolean cancelable) {
        // Defaults canceledOnTouchOutside to true.
        showDialog(context, msg, title, btnText, okBtnText, cancelable, true);

    }

    public void showDialog(Context context, String msg, String title, int stringArrayId) {
        // Defaults cancelable to true; outside touch also cancels, through the chained overloads.
        showDialog(context, msg, title, stringArrayId, true);
    }

    /**
     * 弹出Dialog
     *
     * @param context
     * @param msg           提示信息
     * @param title        标题
     * @param stringArrayId 文本string.xml
     * @param cancelable    (机身的)返回键是否可用
     */
    public void showDialog(Context context, String msg, String title, int stringArrayId, boolean cancelable) {
        // The array-based overload ends with outside touch enabled.
        View view = DefaultView.getDefaultContent(msg, null);
        showDialog(context, view, title, stringArrayId, cancelable);
    }

    /**
     * 弹出Dialog
     *
     * @param context
     * @param msg     提示信息
     * @param title
     */
    public void showDialog(Context context, String msg, String title) {
        // Two-button message dialog with default labels, cancelable both ways.
        showDialog(context, msg, title, APP.getString(R.string.btn_cancel), APP.getString(R.string.btn_ok), true);
    }

    /**
     * 结束当前弹出的Diaog
     */
    public synchronized void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        paramObj = null;
        dialog = null;
    }


    /**
     * (可选) 设置结果对象（供回调时使用）
     *
     * @param paramObj
     */
    public synchronized void setParamObj(Object paramObj) {
        this.paramObj = paramObj;
    }

    /**
     * 是否显示
     *
     * @return true显示|false不显示
     */
    public boolean isShowing() {
        // Tracks only dialogs stored in the field, so dialogs from showDialogSingle are never
        // reported.
        return dialog != null && dialog.isShowing();
    }

    /**
     * Acts as if btnText was clicked: dismisses the tracked dialog and reports code 12 with the
     * current paramObj.
     */
    public void callBackNegativeClick() {
        dismissAndNotify(12, paramObj);
    }

    /**
     * 设置夜间alert
     */
    public static void buildAlertNight(AlertDialog alertDialog) {
        // Only in night mode is a black overlay at alpha round(255 × 0.6) = 153 added over the
        // first FrameLayout found in the decor view, sized to that container's current width and
        // height.
        boolean currentModeNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        if (currentModeNight) {
            ViewGroup vg = (ViewGroup) alertDialog.getWindow().getDecorView();
            FrameLayout frameLayoutContainer = findFrameLayout(vg);
            if (frameLayoutContainer != null) {
                View mask = new View(APP.getAppContext());
                mask.setBackgroundColor(Color.argb(Math.round(255 * 0.6f), 0, 0, 0));
                frameLayoutContainer.addView(mask, frameLayoutContainer.getWidth(), frameLayoutContainer.getHeight());
            }
        }
    }

    /**
     * 适配微视窗，设置alert的宽度为微视窗的宽度
     */
    public static void buildAlertScreen(AlertDialog alertDialog) {
        // In multi-window mode the dialog width becomes the host decor width times the
        // windowMinWidthMinor fraction; e.g. 1080 px × 0.5 gives 540 px. The dialog context must
        // be two ContextThemeWrapper layers around an Activity, or the casts throw.
        if (APP.isInMultiWindowMode && alertDialog != null) {
            int parentWidht = ((Activity) ((ContextThemeWrapper) ((ContextThemeWrapper) alertDialog.getContext()).getBaseContext()).getBaseContext()).getWindow().getDecorView().getWidth();
            float ratio = Util.getFractionFromAttribute(alertDialog.getContext(), android.R.attr.windowMinWidthMinor);
            WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
            layoutParams.width = (int) (parentWidht * ratio);
            alertDialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * 设置弹框按钮颜色
     *
     * @param alertDialog      弹框实体
     * @param positiveColor    右侧button颜色
     * @param negativeColor    左侧button颜色
     * @param isDisplayNeutral 是否有中间的button
     */
    public static void buildButtonColor(AlertDialog alertDialog, int positiveColor, int negativeColor,
            boolean isDisplayNeutral) {
        // Sets colours only on buttons that exist. If the neutral button is present it gets the
        // secondary colour and the negative colour is replaced with theme_color_font; with
        // showDialog's arguments that colours extra and OK in the theme colour and cancel in the
        // secondary one.
        if (alertDialog != null) {
            Button centerBtn = null;
            if (isDisplayNeutral) {
                centerBtn = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                if (centerBtn != null) {
                    centerBtn.setTextColor(APP.getResources().getColor(R.color.color_common_text_secondary));
                    negativeColor = R.color.theme_color_font;
                }
            }
            Button rightButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button leftButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            if (rightButton != null) {
                rightButton.setTextColor(APP.getResources().getColor(positiveColor));
            }
            if (leftButton != null) {
                leftButton.setTextColor(APP.getResources().getColor(negativeColor));
            }


            // On devices matching the brand and older-version check, the buttons, neutral
            // included, also get the selector background.
            if (Util.isBrandAndLowerAndroid50("sony")) {
                applySonyButtonBackground(rightButton, leftButton, centerBtn);
            }
        }
    }


    /**
     * Walks children in order, stopping at the first null child. It returns the first FrameLayout
     * child, or else recurses into the first ViewGroup child and returns that result, even null,
     * without trying its siblings.
     */
    private static FrameLayout findFrameLayout(ViewGroup decorView) {
        int childCount = decorView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = decorView.getChildAt(i);
            if (child == null) {
                break;
            }
            if (child instanceof FrameLayout) {
                return (FrameLayout) child;
            }
            if (child instanceof ViewGroup) {
                return findFrameLayout((ViewGroup) child);
            }
        }
        return null;
    }

    /**
     * Accepts nulls in the varargs and skips them, so missing buttons can be passed as they are.
     */
    private static void applySonyButtonBackground(Button... buttons) {
        if (Util.isBrandAndLowerAndroid50("sony")) {
            for (Button btn : buttons) {
                if (btn != null) {
                    btn.setBackgroundDrawable(APP.getResources().getDrawable(R.drawable.alert_button_v4_bg_selector));
                }
            }
        }
    }
}
