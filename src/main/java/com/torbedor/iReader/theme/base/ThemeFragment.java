/*
 * Fragment base that routes views inflated through its own inflater into a SkinLayoutInflater and
 * keeps the fragment registered with ThemeManager while attached. onAttach builds a cloned
 * inflater and the skin factory, hooks the factory into that inflater by reflection, and attaches
 * to ThemeManager. onDetach removes the registration and resets the factory. Theme changes and
 * explicit addThemeView calls are all forwarded to that one factory.
 */
package com.torbedor.iReader.theme.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.SkinLayoutInflater;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

import java.lang.reflect.Field;

/**
 * Fragment基类
 */
public class ThemeFragment extends Fragment implements IAddThemeView, OnThemeChangedListener {
    private LayoutInflater layoutInflater;
    private SkinLayoutInflater themeFactory;

    /*
     * 在用LayoutInflater加载layout时，其实是用了该inflater加载了一大批View，
     * 因此给该inflater设置换肤工厂，使加载的每个View都经过该工厂。
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (layoutInflater == null) {
            // Cloning gives this fragment its own inflater, so installing the skin factory below
            // touches only the clone. The null check keeps the same clone across detach and
            // re-attach, or keeps one handed in through setLayoutInflater.
            layoutInflater = LayoutInflater.from(activity).cloneInContext(activity);
        }

        if (themeFactory == null) {
            // Built once per fragment instance and given the inflater's existing Factory2. After
            // onDetach has reset it, the same instance is reused on any later attach.
            themeFactory = new SkinLayoutInflater(layoutInflater, layoutInflater.getFactory2());
        }

        try {
            // LayoutInflater refuses a second setFactory2 once a factory is set, so mFactorySet is
            // cleared by reflection first. Any failure is only printed, which leaves the inflater
            // without the skin factory while the fragment still attaches to ThemeManager.
            Field field = LayoutInflater.class.getDeclaredField("mFactorySet");
            field.setAccessible(true);
            field.setBoolean(layoutInflater, false);
            layoutInflater.setFactory2(themeFactory);

            // Util.setField is also given the mFactory2 field name and themeFactory.
            Util.setField(layoutInflater, "mFactory2", themeFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ThemeManager.getInstance().attach(this);
    }

    @Override
    public void addThemeView(View view, String attrName, int attrValueResId) {
        // Needs onAttach to have run, since themeFactory is created there.
        themeFactory.applyAttr(getActivity(), view, attrName, attrValueResId);
    }

    @Override
    public void addThemeView(OnThemeChangedListener themeChangedListener) {
        themeFactory.addListener(themeChangedListener);
    }

    /*
     * 退出换肤页面时，需要及时注销一些操作。
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ThemeManager.getInstance().detach(this);
        themeFactory.reset();
    }

    @Override
    public void onThemeChanged(boolean force) {
        // Forwards to the factory, which holds the views and listeners added through addThemeView.
        themeFactory.notifyThemeChanged(force);
    }

    public void setLayoutInflater(LayoutInflater inflater) {
        // Only affects theming when called before the first onAttach, because the factory is built
        // around whichever inflater is present then. Later calls only change what
        // onGetLayoutInflater returns.
        this.layoutInflater = inflater;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(android.os.Bundle savedInstanceState) {
        // getLayoutInflater() is final in the support Fragment and hands out what this returns.
        return layoutInflater != null ? layoutInflater : super.onGetLayoutInflater(savedInstanceState);
    }

}
