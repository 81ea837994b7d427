/*
 * Shows a full-screen dialog, anchored at the bottom, where the user types text beside an optional
 * summary. The layout is inflated once in the constructor, and onCreate fills it from the argument
 * Bundle: summary, prefilled text, hint and the visibility options. The small listener and
 * Runnable classes call back into its package-private fields and methods: forSelf, sendAndDismiss,
 * onCloseRequested and refreshPermission. Submitting sends at once when the note is private;
 * otherwise it goes through an account check whose callbacks send publicly, send privately, or
 * prompt the user. Every send path ends in sendAndDismiss, which dismisses and passes the trimmed
 * text, summary and forSelf to the IdeaSubmitCallback.
 */
package com.torbedor.iReader.idea;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.DisplayUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditText;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;

import java.util.HashMap;

/**
 * 想法 内容输入对话框
 */
public class IdeaDialog extends Dialog {

    /**
     * Bundle keys shared by the writers (createArguments, createArgumentsWithHint, putBookInfo)
     * and the get/is readers below; a key changed on one side must change on the other.
     */
    private static final String KEY_SUMMARY = "Summary";
    private static final String KEY_CONTENT = "Content";
    private static final String KEY_HINT = "Hint";
    private static final String KEY_ONLY_FOR_SELF = "OnlyForSelf";
    private static final String KEY_ONLINE_BOOK = "onlineBook";// 是否可修改公开权限
    private static final String KEY_BOOK_ID = "bookID";
    private static final String KEY_BOOK_NAME = "bookName";

    private static final boolean DEFAULT_ONLINE_BOOK = true;
    /**
     * Read once when the class is initialised, so a later change to the reading config does not
     * alter this default for dialogs created afterwards.
     */
    private static final boolean DEFAULT_ONLY_FOR_SELF = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
    Activity activity;
    private RelativeLayout rootLayout;
    private ZyEditText editText;
    private ZyEditorView editorView;
    private String content;// 输入内容
    private String summary;
    private String hint;
    /**
     * Window animation applied in show(); a value of 0 skips setting one.
     */
    private int animationRes;// 弹出动画
    private int gravity = Gravity.BOTTOM; // 弹出位置
    ImageView closeButton;// 关闭屏幕按钮
    ViewGroup tipLayout; // Tip bar
    private int forSelfColor;
    private int forAllColor;
    private ImageView permissionIcon;
    private TextView permissionText;
    private TextView contentTint;
    private TextView summaryText;
    private ViewGroup summaryLayout;
    private ViewGroup headLayout;
    ViewGroup permissionLayout;
    ScrollView scrollView;
    private ViewGroup bottomLayout;
    // 提交内容给 上层
    private IdeaSubmitCallback submitCallback;
    private Bundle arguments;
    /**
     * Starts from the config default. onCreate overwrites it from the arguments, the permission
     * row toggles it, and refreshPermission forces it to true when permission changes are
     * disabled.
     */
    boolean forSelf = DEFAULT_ONLY_FOR_SELF; // 选择
    private boolean permissionEnabled = true;// 设置公开权限是否可用

    // 是否已提交
    public boolean submitted;

    /**
     * Both listeners are built during field initialisation, which runs before the constructor body
     * calls initViews, so clickListener already exists when initViews attaches it.
     */
    View.OnClickListener clickListener = new IdeaClickListener(this);
    ZyEditorHelper.IInteractListener interactListener = new EditorInteractListener(this);

    /**
     * 想法 输入对话框
     *
     * @param activity       Activity实例
     * @param submitCallback 提交发送回调
     * @param bundle         参数绑定
     */
    public IdeaDialog(Activity activity, IdeaSubmitCallback submitCallback,
                      Bundle bundle) {
        // The layout is inflated here rather than in onCreate, so views exist as soon as the
        // dialog is constructed; onCreate later fills them from the arguments.
        super(activity, R.style.DialogYesDimEnabled);
        this.activity = activity;
        animationRes = R.style.Animation_menuAnim;
        gravity = Gravity.BOTTOM;
        this.submitCallback = submitCallback;
        this.arguments = bundle;
        initViews(this.activity);
    }

    @SuppressLint("InflateParams")
    private void initViews(Context context) {
        // Inflated with a null parent, which is what the InflateParams suppression covers. Left
        // and right padding come from DisplayUtil.getPadding indexes 0 and 2; top and bottom stay
        // 0.
        rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_idea, null);
        rootLayout.setPadding(DisplayUtil.getPadding()[0], 0, DisplayUtil.getPadding()[2], 0);
        setContentView(rootLayout);
        closeButton = (ImageView) findViewById(R.id.iv_idea_close);
        contentTint = (TextView) findViewById(R.id.tv_content_tint);
        permissionIcon = (ImageView) findViewById(R.id.iv_for_permission);
        editText = (ZyEditText) findViewById(R.id.share_edit_note);
        editorView = (ZyEditorView) findViewById(R.id.zyeditor_view);
        permissionText = (TextView) findViewById(R.id.tv_for_permission);
        summaryText = (TextView) findViewById(R.id.tv_edit_summary);
        summaryLayout = (ViewGroup) findViewById(R.id.ll_edit_summary);
        headLayout = (ViewGroup) findViewById(R.id.ll_head);
        permissionLayout = (ViewGroup) findViewById(R.id.ll_for_permission);
        scrollView = (ScrollView) findViewById(R.id.center_layout);
        bottomLayout = (ViewGroup) findViewById(R.id.ll_bottom);

        // Only these two views get the shared click listener, which tells them apart by identity.
        closeButton.setOnClickListener(clickListener);
        permissionLayout.setOnClickListener(clickListener);
        forSelfColor = context.getResources().getColor(R.color.color_A6222222);
        forAllColor = context.getResources().getColor(R.color.color_FF60a6f8);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // ORs the two layout flags onto the existing ones, so flags already set on the window
            // are kept.
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            getWindow().setAttributes(params);
        }
        // The summary gets one line in landscape and two otherwise.
        summaryText.setMaxLines(ZyEditorHelper.isLandscape() ? 1 : 2);
        // Binds the editor control bar to editText, the contentTint view and interactListener; the
        // editor's submit action reaches submit() through that listener.
        editorView.initControlBar(4, editText, 500,
                contentTint, interactListener, true);
        editorView.initBEvent(getBookId(arguments), getBookName(arguments), 4);
        editorView.setVisibility(View.VISIBLE);
        summary = getSummary(arguments);

        // A null or empty summary hides the whole summary block.
        if (StringUtil.isEmpty(summary)) {
            summaryLayout.setVisibility(View.GONE);
        } else {
            summaryLayout.setVisibility(View.VISIBLE);
            summaryText.setText(summary);
        }
        hint = getHint(arguments);
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }

        // createArguments always stores a non-null content string; onCloseRequested later compares
        // it against the edited text to detect changes.
        content = getContent(arguments);
        // 设置输入文字
        if (!TextUtils.isEmpty(content)) {
            editText.setTextFormated(content);
            // Posted with a 400 ms delay rather than run now, so the scroll happens after the view
            // has handled the newly set text.
            scrollView.postDelayed(new ScrollToBottomTask(this), 400);
        }
        // permissionEnabled must be set before refreshPermission, which forces forSelf true when
        // it is false. E.g. onlineBook=false with OnlyForSelf=false still ends with forSelf true.
        permissionEnabled = isOnlineBook(arguments);
        forSelf = isForSelf(arguments);
        refreshPermission();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the default cancel does not run; onCloseRequested decides between
        // hiding the tip, asking to discard changes, or dismissing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCloseRequested();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When permission changes are allowed, the label, colour and icon follow forSelf. When they
     * are not, forSelf becomes true and the private label and icon are shown, but the text colour
     * is left as it was. The row's enabled state always mirrors permissionEnabled.
     */
    final void refreshPermission() {
        if (permissionEnabled) {
            if (forSelf) {
                permissionText.setText(APP.getString(R.string.booklist_detail_for_self));
                permissionText.setTextColor(forSelfColor);
                permissionIcon.setImageResource(R.drawable.icon_for_self);
            } else {
                permissionText.setText(APP.getString(R.string.booklist_detail_for_all));
                permissionText.setTextColor(forAllColor);
                permissionIcon.setImageResource(R.drawable.icon_for_all);
            }
        } else {
            forSelf = true;
            permissionText.setText(APP.getString(R.string.booklist_detail_for_self));
            permissionIcon.setImageResource(R.drawable.icon_for_self);
        }
        permissionLayout.setEnabled(permissionEnabled);
    }

    @Override
    public void show() {
        // Window size, gravity and animation are set only when the dialog is not already showing,
        // but both listeners are replaced on every call.
        if (!this.isShowing()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = gravity;
            getWindow().setAttributes(params);

            if (animationRes != 0) {
                getWindow().setWindowAnimations(animationRes);// 设置窗口弹出动画
            }
        }
        setOnCancelListener(new NavBarCancelListener(this));
        setOnDismissListener(new NavBarDismissListener(this));

        try {
            // If super.show() throws, the exception is printed and the dialog stays hidden.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets submitted, then logs idear_complete with tg "1" when the trimmed text is non-empty and
     * "0" otherwise. Private notes go straight to sendAndDismiss. Public ones are passed to
     * checkAccountAuth with three Runnables: SendRunnable sends with the current choice,
     * LoginPromptRunnable shows a confirm dialog, and ForSelfSendRunnable switches to private
     * before sending.
     */
    public void submit() {// 点击完成回调接口
        submitted = true;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("tg", editText.getTextFormated().trim().length() > 0 ? "1" : "0");
        hashMap.put("uname", Account.getInstance().getUserName());
        BEvent.event("idear_complete", hashMap);
        if (forSelf) {
            sendAndDismiss();
        } else {
            Runnable sendReq = new SendRunnable(this);
            // This local shadows the forSelf field; the field itself is not changed here.
            Runnable forSelf = new ForSelfSendRunnable(this);
            LoginHelper.checkAccountAuth("idea", // 想法 检查 权限
                    sendReq, // 登录：回调
                    new LoginPromptRunnable(this),
                    APP.getString(R.string.dialog_idea_content_login),
                    APP.getString(R.string.dialog_idea_content_phone),
                    editText.getTextFormated().trim(),
                    forSelf); // 如果登录失败 是否继续：回调
        }

    }

    /**
     * Dismisses before calling back, while editText still holds its text, which is trimmed for the
     * callback. With no callback set, the text is dropped.
     */
    final void sendAndDismiss() {
        dismiss();
        // 将内容返回给 回调
        if (submitCallback != null) {
            submitCallback.onSubmit(editText.getTextFormated().trim(), summary,
                    forSelf);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key, touch and trackball event is reported to the activity's onUserInteraction, so
        // the activity sees input even while this dialog has focus.
        notifyUserInteraction();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch clears submitted, so it stays true only until the next touch after submit().
        submitted = false;
        notifyUserInteraction();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        notifyUserInteraction();
        return super.dispatchTrackballEvent(event);
    }

    private void notifyUserInteraction() {

        activity.onUserInteraction();
    }

    /**
     * @param arguments
     * @return 摘要内容
     */
    public String getSummary(Bundle arguments) {
        // Returns "" for null arguments. A Bundle without the Summary key yields null from
        // Bundle.getString, not "".
        String summary = "";
        if (arguments == null) return summary;
        summary = arguments.getString(KEY_SUMMARY);
        return summary;
    }

    public String getContent(Bundle arguments) {
        String content = "";
        if (arguments == null) return content;
        content = arguments.getString(KEY_CONTENT);
        return content;
    }

    public String getHint(Bundle arguments) {
        String hint = "";
        if (arguments == null) return hint;
        hint = arguments.getString(KEY_HINT);
        return hint;
    }

    /**
     * @param arguments
     * @return default DEFAULT_ONLY_FOR_SELF
     */
    public boolean isForSelf(Bundle arguments) {
        // Falls back to the config default both for null arguments and for a Bundle lacking the
        // key.
        if (arguments == null) return DEFAULT_ONLY_FOR_SELF;
        return arguments.getBoolean(KEY_ONLY_FOR_SELF, DEFAULT_ONLY_FOR_SELF);
    }

    public boolean isOnlineBook(Bundle arguments) {
        if (arguments != null) return arguments.getBoolean(KEY_ONLINE_BOOK, DEFAULT_ONLINE_BOOK);
        return DEFAULT_ONLINE_BOOK;
    }

    private String getBookId(Bundle bundle) {
        // The "" default given to getString means this never returns null, unlike getSummary,
        // getContent and getHint.
        return bundle == null ? "" : bundle.getString(KEY_BOOK_ID, "");
    }

    private String getBookName(Bundle bundle) {
        return bundle == null ? "" : bundle.getString(KEY_BOOK_NAME, "");
    }

    /**
     * Adds book id and name to an existing Bundle, such as one from createArguments; onCreate
     * reads them back for editorView.initBEvent. A null bundle is ignored.
     */
    public static void putBookInfo(Bundle bundle, String id, String name) {
        if (bundle != null) {
            bundle.putString(KEY_BOOK_ID, id);
            bundle.putString(KEY_BOOK_NAME, name);
        }
    }

    /**
     * Create Bundle Arguments
     *
     * @param summary     只显示的摘要
     * @param content
     * @param forSelf     是否自己
     * @param onlineBook 是否可修改公开权限
     * @return Bundle
     */
    public static Bundle createArguments(String summary, String content,
                                         boolean forSelf, boolean onlineBook) {
        // Null or empty summary and content are stored as "", so a dialog built from this Bundle
        // never reads null for these two keys.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT, StringUtil.isEmpty(content) ? "" : content);
        bundle.putString(KEY_SUMMARY, StringUtil.isEmpty(summary) ? "" : summary);
        bundle.putBoolean(KEY_ONLY_FOR_SELF, forSelf);
        bundle.putBoolean(KEY_ONLINE_BOOK, onlineBook);

        return bundle;
    }

    /**
     * Create Bundle Arguments
     *
     * @param summary     只显示的摘要
     * @param hint        输入提示
     * @param content
     * @param forSelf     是否自己
     * @param onlineBook 是否可修改公开权限
     * @return Bundle
     */
    public static Bundle createArgumentsWithHint(String summary, String hint, String content,
                                         boolean forSelf, boolean onlineBook) {
        // Builds on createArguments and adds only the hint, stored as "" when null or empty.
        Bundle bundle = createArguments(summary, content, forSelf, onlineBook);
        bundle.putString(KEY_HINT, StringUtil.isEmpty(hint) ? "" : hint);
        return bundle;
    }

    /**
     * resumeEditor, pauseEditor and onMultiWindowChanged forward host lifecycle changes to the
     * editor view; the dialog does not call them itself.
     */
    public void resumeEditor() {
        editorView.onResume();
    }

    public void pauseEditor() {
        editorView.onPause();
    }

    public void onMultiWindowChanged(boolean isInMultiWindowMode) {
        editorView.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    public interface IdeaSubmitCallback {// 用来将编辑框内容返回
        /**
         * sendAndDismiss passes the dialog's summary as orignal.
         */
        void onSubmit(String content, String orignal, boolean forSelf);
    }

    public void setSubmitCallback(IdeaSubmitCallback submitCallback) {
        this.submitCallback = submitCallback;
    }

    /**
     * 正在输入想法时，按返回按钮或关闭按钮时trigger
     */
    final void onCloseRequested() {
        BEvent.event("idear_close");
        if (tipLayout != null && tipLayout.getVisibility() == View.VISIBLE) {
            tipLayout.setVisibility(View.INVISIBLE);
        } else {
            if (!content.equals(editText.getTextFormated().trim())
                //having change on content
                    ) {
                showConfirmDialog(APP.getString(R.string.abandon_change),
                        APP.getString(R.string.dialog_idea_content_close),
                        R.array.alert_btn_d, new DismissRunnable(this));
            } else {
                dismiss();
            }
        }
    }

    /**
     * Acts only when the host is an ActivityBase; otherwise nothing is shown and runnable never
     * runs. The footer listener is set before showing, so the button event reaches
     * ConfirmFooterListener.
     */
    public void showConfirmDialog(String titel, String msg, int btnID,
                                  Runnable runnable) {

        if (activity != null && activity instanceof ActivityBase) {
            ((ActivityBase) activity).getAlertDialogController().setListenerResult(new ConfirmFooterListener(this, runnable));
            ((ActivityBase) activity).getAlertDialogController().showDialog(activity, msg, titel, btnID);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
