/*
 * Activity base that installs a SkinLayoutInflater on the activity's own inflater in onCreate, so
 * views inflated for this screen pass through the skin factory. It also registers the screen with
 * ThemeManager until onDestroy. addThemeView calls and theme-change callbacks are forwarded to
 * that factory, and a theme change also reapplies the status bar mode.
 */
package com.torbedor.iReader.theme.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.SkinLayoutInflater;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;

import java.lang.reflect.Field;

import statusbar.StatusBarHelper;

/**
 * Activity基类
 */
@SuppressLint("Registered")
public class ThemeFragmentActivity extends AppCompatActivity implements IAddThemeView, OnThemeChangedListener {
    private LayoutInflater layoutInflater;
    private SkinLayoutInflater themeFactory;

    /*
     * 在用LayoutInflater加载layout时，其实是用了该inflater加载了一大批View，
     * 因此给该inflater设置换肤工厂，使加载的每个View都经过该工厂。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so that the Factory2 AppCompatActivity installs during its own onCreate is
        // already on the inflater. That factory is captured below as the second SkinLayoutInflater
        // argument.
        super.onCreate(savedInstanceState);

        /* 在换肤管理器里注册换肤页面 */
        ThemeManager.getInstance().attach(this);
        /* 获取当前加载器 */
        layoutInflater = getLayoutInflater();
        /* 给加载器加上换肤工厂 */
        themeFactory = new SkinLayoutInflater(layoutInflater, layoutInflater.getFactory2());

        // Because a factory is already set, setFactory2 would throw unless the mFactorySet flag is
        // cleared by reflection. Any failure is printed and swallowed, leaving the activity
        // registered with ThemeManager but without the skin factory.
        try {
            Field factorySet = LayoutInflater.class.getDeclaredField("mFactorySet");
            // true 表示可以访问私有字段
            factorySet.setAccessible(true);
            // 将mFactorySet设置为false ，
            factorySet.setBoolean(layoutInflater, false);
            // 再设置我们自己的换肤工厂
            layoutInflater.setFactory2(themeFactory);

            // Util.setField is also given the mFactory2 field name and themeFactory.
            Util.setField(layoutInflater, "mFactory2", themeFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 退出换肤页面时，需要及时注销一些操作。
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().detach(this);
        themeFactory.reset();
    }

    @Override
    public void addThemeView(View view, String attrName, int attrValueResId) {
        // Needs onCreate to have run, since themeFactory is null before it.
        themeFactory.applyAttr(this, view, attrName, attrValueResId);
    }

    @Override
    public void addThemeView(OnThemeChangedListener themeChangedListener) {
        themeFactory.addListener(themeChangedListener);
    }

    /**
     * 换肤完成后回调
     */
    @Override
    public void onThemeChanged(boolean force) {
        themeFactory.notifyThemeChanged(force);
        // Reapplied on every theme change, with ThemeUtil.needAddStatusCover() deciding the second
        // argument.
        StatusBarHelper.applyStatusBarMode(ThemeFragmentActivity.this, ThemeUtil.needAddStatusCover());
    }

    /**
     * When called before onCreate, this inflater is the one that receives the skin factory. When
     * called later, it only changes what getLayoutInflater returns, and the factory stays on the
     * earlier inflater.
     */
    public void setlayoutInflater(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    @NonNull
    @Override
    public LayoutInflater getLayoutInflater() {
        // Falls back to the platform inflater until one is stored, which is how onCreate first
        // obtains the activity's inflater.
        return layoutInflater != null ? layoutInflater : super.getLayoutInflater();
    }
}
