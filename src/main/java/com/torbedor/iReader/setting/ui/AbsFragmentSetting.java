package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.SkinLayoutInflater;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.toolbar.ToolbarHelper;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.BaseView;

/**
 * Base of the preference screens of the settings activities: keeps an optional presenter and
 * passes it the lifecycle, fills the activity's toolbar (toolbar_layout_id) through
 * assembleToolbar, follows theme changes and gives presenters a handler.
 */
public class AbsFragmentSetting<P extends FragmentPresenter> extends PreferenceFragment
        implements IAddThemeView, OnThemeChangedListener, IToolbar, Handler.Callback, BaseView<P> {
    protected P presenter;
    protected ZYToolbar toolbar;
    private SkinLayoutInflater themeFactory;
    private Handler handler;

    protected void attachPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPresenter(P presenter) {
        attachPresenter(presenter);
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(this);
        }
        return handler;
    }

    public Handler getMessageHandler() {
        return getHandler();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return presenter != null && presenter.handleMessage(msg);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (themeFactory == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            themeFactory = new SkinLayoutInflater(inflater, inflater.getFactory2());
        }
        ThemeManager.getInstance().attach(this);
        if (presenter != null) {
            presenter.onAttach(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter != null) {
            presenter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ToolbarHelper helper = new ToolbarHelper();
        toolbar = helper.getToolbarFromActivity(this, getActivity());
        if (toolbar != null) {
            helper.initToolbar(false);
        }
        if (presenter != null) {
            presenter.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (presenter != null) {
            presenter.onDestroy();
            presenter.destroyUI();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ThemeManager.getInstance().detach(this);
        if (themeFactory != null) {
            themeFactory.reset();
        }
        if (presenter != null) {
            presenter.onDetach();
        }
    }

    /** Removes the preference with this key from the screen, if it is there. */
    protected void removePreference(String key) {
        Preference pref = findPreference(key);
        if (pref != null) {
            getPreferenceScreen().removePreference(pref);
        }
    }

    @Override
    public void addThemeView(View view, String attrName, int attrValueResId) {
        if (themeFactory != null) {
            themeFactory.applyAttr(getActivity(), view, attrName, attrValueResId);
        }
    }

    @Override
    public void addThemeView(OnThemeChangedListener themeChangedListener) {
        if (themeFactory != null) {
            themeFactory.addListener(themeChangedListener);
        }
    }

    @Override
    public void onThemeChanged(boolean force) {
        if (themeFactory != null) {
            themeFactory.notifyThemeChanged(force);
        }
        if (toolbar != null) {
            toolbar.onThemeChanged(force);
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
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
