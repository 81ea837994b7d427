/*
 * Base fragment that forwards its lifecycle callbacks to an optional presenter and most of them to
 * an optional plugin lifecycle hook. Handler messages go first to the presenter, then to a weakly
 * held parent callback. When a CoverFragmentManager is set, it supplies the message helper's
 * context, starts activities for results and performs finish. The message helper is built in
 * onAttach if absent and rebuilt in onActivityCreated. onResume, onPause, onStop, onDestroy and
 * onActivityResult use it directly, so they need attach to have run first. Most remaining members
 * are overridable defaults.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Plug.ILifeCycle;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.globalDialog.GlobalDialogMgr;
import com.torbedor.iReader.globalDialog.PhoneTimeTip;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.theme.base.ThemeFragment;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.toolbar.ToolbarHelper;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.BaseView;
import com.torbedor.iReader.ui.view.FloatViewGroup;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;
import com.torbedor.iReader.ui.window.WindowControl;

import java.lang.ref.WeakReference;

import app.audio.entry.AudioPlayEntryUtils;

public class BaseFragment<P extends FragmentPresenter> extends ThemeFragment implements Handler.Callback,
        GlobalObserver.NightChangeObserver, IToolbar, BaseView<P> {
    /**
     * Matches the constructor's default resultCode of 0.
     */
    public static final int RESULT_CANCELED = 0;
    /**
     * Collapsed in onPause so it never stays expanded across a pause.
     */
    public FloatViewGroup mFloatView;
    public ZYToolbar mToolbar;
    public ZyEditorView mEditorView;
    public ListDialogHelper mListDialogHelper;
    public int mFloatOffset;
    public P mPresenter;
    /**
     * Result code and data are written together by setResult under the instance lock.
     */
    int resultCode;
    int requestCode;
    Intent resultData;
    public HandlerMessageHelper mHelper;
    public WindowControl mControl;
    /**
     * Held weakly so the fragment does not keep its parent alive; a cleared reference just means
     * the message is not handled.
     */
    private WeakReference<Handler.Callback> parentCallback;
    private CoverFragmentManager coverFragmentManager;
    /**
     * Starts true and is replaced on attach by the activity's transparent-status-bar setting; the
     * toolbar is initialised with it.
     */
    private boolean immersive;
    private boolean animating;
    private boolean finishing;
    // Lifecycle hook provided by the common plugin, if loaded
    private ILifeCycle lifeCycle;

    public BaseFragment() {
        resultCode = 0;
        requestCode = 0;
        resultData = null;
        mHelper = null;
        immersive = true;
        animating = false;
        finishing = false;
        mFloatOffset = 0;
    }

    @Override
    public boolean handleMessage(Message message) {
        // The presenter gets the message first. The parent sees it only if the presenter is null
        // or returns false, and a missing or cleared parent gives false.
        return (mPresenter != null && mPresenter.handleMessage(message)) ||
                (parentCallback != null && parentCallback.get() != null && parentCallback.get().handleMessage(message));
    }

    public Handler getHandler() {
        // Null until onAttach or onActivityCreated builds the helper; finish checks this.
        return mHelper != null ? mHelper.getHandler() : null;
    }

    public boolean onBackPress() {
        return false;
    }

    /**
     * Unlike the two-argument form, this drops any earlier result data.
     */
    public final void setResult(int code) {
        synchronized (this) {
            resultCode = code;
            resultData = null;
        }
    }

    public final void setResult(int code, Intent intent) {
        synchronized (this) {
            resultCode = code;
            resultData = intent;
        }
    }

    public Intent getResultData() {
        return resultData;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int code) {
        resultCode = code;
    }

    protected int getRequestCode() {
        return requestCode;
    }

    protected void setRequestCode(int code) {
        requestCode = code;
    }

    public void setCoverFragmentManager(CoverFragmentManager coverFragmentManager) {
        this.coverFragmentManager = coverFragmentManager;
    }

    protected HandlerMessageHelper onCreateHandlerMessager() {
        // With a cover manager, the manager's context, cast to Activity, stands in for
        // getActivity(). This fragment is passed to the helper twice.
        return new HandlerMessageHelper(coverFragmentManager == null ? getActivity() : (Activity) coverFragmentManager.getContext(), this, this);
    }

    public CoverFragmentManager getCoverFragmentManager() {
        return coverFragmentManager;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Inside a cover manager the request goes through the manager. Any exception from either
        // path is printed and swallowed, so the caller sees no error.
        try {
            if (coverFragmentManager != null) {
                coverFragmentManager.startActivityForResult(this, intent, requestCode);
            } else {
                super.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onFragmentResult(int requestCode, int resultCode, Intent intent) {
    }

    public boolean isStoped() {
        // Needs an attached ActivityBase host, as do the progress and dialog helpers below.
        return ((ActivityBase) getActivity()).isStoped();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The helper is called after the framework, with no null check.
        mHelper.onActivityResult(requestCode, resultCode, intent);
    }

    public void showProgressDialog(String str) {
        ((ActivityBase) getActivity()).showProgressDialog(str);
    }

    public void showProgressDialog(String str, APP.ProgressCancelListener cancelListener, Object obj) {
        ((ActivityBase) getActivity()).showProgressDialog(str, cancelListener, obj);
    }

    public void hideProgressDialog() {
        ((ActivityBase) getActivity()).hideProgressDialog();
    }

    public boolean canRecyle() {
        return true;
    }

    public boolean isShowDialog() {
        return ((ActivityBase) getActivity()).isShowDialog();
    }

    @Override
    public void setPresenter(P p) {
        mPresenter = p;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (mPresenter != null) {
            mPresenter.onSaveInstanceState(bundle);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Handler.Callback) {
            // An activity that handles messages becomes the default parent; setParentCallbak can
            // replace it later.
            parentCallback = new WeakReference((Handler.Callback) activity);
        }
        if (mPresenter != null) {
            mPresenter.onAttach(activity);
        }
        // Only built if absent. A cover manager must be set before attach for this helper to use
        // the manager's context.
        if (mHelper == null) {
            mHelper = onCreateHandlerMessager();
        }
        // Cast that needs the host to be an ActivityBase.
        immersive = ((ActivityBase) activity).isTransparentStatusBarAble();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BEvent.onFragmentCreate(this);
        if (mPresenter != null) {
            mPresenter.onCreate(bundle);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (isUseToolbar()) {
            // The view is passed through getView(), which after onCreateView returns the same
            // root.
            initToolbar(getView());
        }
        if (getView() != null && getView() instanceof NightShadowFrameLayout) {
            // Only night-shadow root layouts register, but onDestroy unregisters unconditionally.
            GlobalObserver.getInstance().registerNightChangeObserver(this);
        }
        if (mPresenter != null) {
            mPresenter.onViewCreated(view, bundle);
        }
        // The plugin class is looked up in FragmentRecord's shared cache before going to the class
        // loader, and cached after loading. Any failure is logged and leaves lifeCycle null, so
        // every hook call below is skipped.
        if (lifeCycle == null && PluginManager.isLoaded("pluginwebdiff_common")) {
            try {
                Class cls = FragmentRecord.getCachedClass("com.torbedor.common.plugin.CommonPlugin");
                if (cls == null) {
                    cls = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.common.plugin" +
                            ".CommonPlugin");
                    FragmentRecord.cacheClass("com.torbedor.common.plugin.CommonPlugin", cls);
                }
                lifeCycle = (ILifeCycle) cls.newInstance();
            } catch (Throwable th) {
                LOG.e(th);
            }
        }
        if (lifeCycle != null) {
            // The plugin's create hook runs here, once the view exists, rather than in onCreate.
            lifeCycle.onCreate(this);
        }
        // The same float check runs with true here and with false in onResume.
        GlobalDialogMgr.getInstance().checkToShowFloat(this, getClass().getSimpleName(), getKey(), true);
    }

    protected boolean isUseToolbar() {
        // Subclasses return false to skip toolbar setup in onViewCreated.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Replaces any helper built in onAttach with a new one.
        mHelper = onCreateHandlerMessager();
        if (mPresenter != null) {
            mPresenter.onActivityCreated(bundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
        if (lifeCycle != null) {
            lifeCycle.onStart(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountBase.refreshAccountState();
        mHelper.onResume();
        PhoneTimeTip.showOnMainTab(this);
        BEvent.onFragmentResume(this);
        if (mPresenter != null) {
            mPresenter.onResume();
        }
        // Creates the window control lazily on first resume; key handling ignores it until then.
        setWindowControl();
        AccountBase.refreshAccountState();
        AudioPlayEntryUtils.updateAnimation(false);
        // The dialog and float checks are keyed by the class's simple name plus getKey(), which is
        // null by default.
        GlobalDialogMgr.getInstance().checkToShowDialog(getClass().getSimpleName(), getKey());
        GlobalDialogMgr.getInstance().checkToShowFloat(this, getClass().getSimpleName(), getKey(), false);
        if (mEditorView != null) {
            mEditorView.onResume();
        }
        if (lifeCycle != null) {
            lifeCycle.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFloatView != null) {
            // The float view is closed before anything else pauses.
            mFloatView.setExpanded(false);
        }
        mHelper.onPause();
        BEvent.onFragmentPause(this);
        if (mPresenter != null) {
            mPresenter.onPause();
        }
        if (mEditorView != null) {
            mEditorView.onPause();
        }
        if (lifeCycle != null) {
            lifeCycle.onPause(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mHelper.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
        if (lifeCycle != null) {
            lifeCycle.onStop(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Safe to call for fragments that never registered.
        GlobalObserver.getInstance().unRegisterNightChangeObserver(this);
        mHelper.onDestroy();
        if (mPresenter != null) {
            // The presenter's onDestroy runs before destroyUI.
            mPresenter.onDestroy();
            mPresenter.destroyUI();
        }
        if (lifeCycle != null) {
            lifeCycle.onDestory(this);
        }
        // The fragment goes to APP.watch last, after all teardown.
        APP.watch(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
    }

    public void finish() {
        // Does nothing outside a cover manager or before a handler exists. The finish itself runs
        // on the UI thread through the application.
        if (getCoverFragmentManager() != null && getHandler() != null) {
            IreaderApplication.getInstance().runOnUiThread(new FinishAnimatedTask(this));
        }
    }

    public void finishWithoutAnimation() {
        // Unlike finish, this needs only a cover manager, not a handler.
        if (getCoverFragmentManager() != null) {
            IreaderApplication.getInstance().runOnUiThread(new FinishTask(this));
        }
    }

    public View findViewById(int id) {
        // Returns null while the fragment has no view.
        return getView() != null ? getView().findViewById(id) : null;
    }

    public void setParentCallbak(Handler.Callback callback) {
        // Replaces the parent set in onAttach for message handling.
        parentCallback = new WeakReference(callback);
    }

    protected void setWindowControl() {
        // Built once and kept for the fragment's life.
        if (mControl == null) {
            mControl = new WindowControl(this);
        }
    }

    public WindowControl getWindowControl() {
        return mControl;
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Keys reach the window control only while its menu is shown. Returning false leaves the
        // event for the caller either way.
        if (mControl != null && mControl.hasShowMenu()) {
            mControl.dispathKey(keyEvent);
        }
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    public boolean isTranslucentStatus() {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // A menu-key release calls onMenuOpened only when a window control exists and shows no
        // menu. The default onMenuOpened returns false, so nothing is consumed unless a subclass
        // overrides it.
        return keyCode == KeyEvent.KEYCODE_MENU && mControl != null && !mControl.hasShowMenu() && onMenuOpened();
    }

    public boolean onMenuOpened() {
        return false;
    }

    public boolean hasWebView() {
        return false;
    }

    public boolean needsetFitsSystemWindows() {
        return true;
    }

    protected boolean enableGesture() {
        // Gestures are on only when both onCreateAnimation(true) and onCreateAnimation(false)
        // return 0, which is the default.
        return onCreateAnimation(true) == 0 && onCreateAnimation(false) == 0;
    }

    protected void setIsFinishing(boolean isFinishing) {
        finishing = isFinishing;
    }

    public boolean isFinishing() {
        // True if the host activity is finishing or, on API 17 and up, destroyed. Errors from
        // those checks are ignored and the local flag decides instead.
        boolean ret = false;
        try {
            if (getActivity() != null) {
                if (getActivity().isFinishing()) {
                    ret = true;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()) {
                    ret = true;
                }
            }
        } catch (Throwable e) {
        }
        if (ret) {
            return true;
        }
        return finishing;
    }

    protected final void setIsAnimating(boolean isAnimating) {
        // Every change is reported to onAnimation, which by default passes the state to the audio
        // entry.
        this.animating = isAnimating;
        onAnimation(this.animating);
    }


    protected void onAnimation(boolean isAnimating) {
        AudioPlayEntryUtils.updateAnimation(isAnimating);
    }

    public boolean isAnimating() {
        return animating;
    }

    protected int onCreateAnimation(boolean enter) {
        return 0;
    }

    @Override
    public void onNightChanged() {
        if (getView() != null && getView() instanceof NightShadowFrameLayout) {
        }
    }

    public boolean isShowing() {
        // Any error while checking is printed and treated as not showing.
        try {
            if (getView() != null && getView().isShown()) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onThemeChanged(boolean isNight) {
        // Only a fragment inside a cover manager updates the status bar mode.
        super.onThemeChanged(isNight);
        if (coverFragmentManager != null) {
            coverFragmentManager.setStatusBarMode(ThemeUtil.needAddStatusCover());
        }
    }

    public void replaceFragment(BaseFragment oldFragment, BaseFragment newFragment) {
    }

    public void onSmoothScrollToTop() {
    }

    public boolean getIsImmersive() {
        return immersive;
    }

    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void onMultiWindowModeChanged(boolean inMultiWindow) {
        if (mEditorView != null) {
            mEditorView.onMultiWindowModeChanged(inMultiWindow);
        }
    }

    protected void initToolbar(View view) {
        ToolbarHelper helper = new ToolbarHelper();
        // The helper finds the toolbar first; initToolbar and theme registration happen only if
        // one was found.
        mToolbar = helper.getToolbarFromView(this, view);
        if (mToolbar != null) {
            helper.initToolbar(getIsImmersive());
            addThemeView(mToolbar);
        }
    }

    @Override
    public void assembleToolbar() {
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onNavigationClick(View view) {
        // Like finish, this does nothing outside a cover manager.
        finish();
    }

    protected String getKey() {
        // Null by default. It is used with the class's simple name in the global dialog checks.
        return null;
    }

    @VersionCode(720)
    public String getFragmentKey() {
        return getKey();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Open list dialogs are dismissed only in multi-window mode; the editor is told of every
        // change.
        if (APP.isInMultiWindowMode) {
            tryDismissDialog();
        }
        if (mEditorView != null) {
            mEditorView.onConfigurationChanged(configuration);
        }
    }


    protected void tryDismissDialog() {
        if (mListDialogHelper != null) {
            mListDialogHelper.tryDimissAlertDialog();
        }
    }

    public int getInputMode() {
        return 32;
    }
}
