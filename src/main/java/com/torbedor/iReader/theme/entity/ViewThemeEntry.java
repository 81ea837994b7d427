/*
 * Holds one inflated view, weakly referenced, together with the theme attributes declared on it
 * and a mode mask saying in which theme modes they apply. Callers can apply every attribute at
 * once, or split them into a non-deferred and a deferred pass using each attribute's isDeferred
 * flag. release drops both the attributes and the view reference.
 */
package com.torbedor.iReader.theme.entity;

import android.view.View;

import com.torbedor.iReader.theme.loader.ThemeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 对应view, 及相关配置属性信息：viewRef为某一节点，attrs为该节点配置的属性列表，
 * themeMode为这些属性生效的主题模式
 */
public class ViewThemeEntry {
    /**
     * Bit mask ANDed with ThemeManager's current mode. For example, themeMode 1 applies when the
     * current mode is 1 or 3 but not 2, unless the call is forced.
     */
    public int themeMode;
    // 配置此节点属性的list(该节点属性可能有多个)
    public List<ThemeAttr> attrs;
    // 此view已经是弱引用，这种引用类型，不会阻止GC回收此对象
    public WeakReference<View> viewRef;

    public ViewThemeEntry() {
        attrs = new ArrayList<ThemeAttr>();
    }

    /**
     * 更改配置好属性节点的主题<br/>
     * forceChange:
     * true:不论当前主题模式，强制应用属性值
     * false:仅在当前主题模式与themeMode相符时应用属性值
     *
     * @param forceChange
     */
    public void applyTheme(boolean forceChange) {
        // Returns before consulting ThemeManager when there is nothing to apply, which is also the
        // state after release.
        if ((attrs == null) || (attrs.size() <= 0)) {
            return;
        }
        // 在更改属性时，必须在相对应的主题模式下（包含非主题相关属性）
        if (forceChange || (themeMode & ThemeManager.getInstance().getThemeMode()) != 0) {
            for (ThemeAttr attr : attrs) {
                // A view already collected leaves its attributes unapplied; forceChange is passed
                // on to each attribute unchanged.
                if (viewRef != null && viewRef.get() != null) {
                    // 更改view的属性
                    attr.applyTheme(viewRef.get(), forceChange);
                }
            }
        }

    }

    public void clearAttrs() {
        if (attrs != null) {
            attrs.clear();
        }
    }

    /**
     * True as soon as any non-null attribute reports itself deferred; a null or empty list gives
     * false.
     */
    public boolean hasDeferredAttrs() {
        if (attrs != null) {
            Iterator<ThemeAttr> it = attrs.iterator();
            while (it.hasNext()) {
                ThemeAttr attr = it.next();
                if (attr != null && attr.isDeferred()) {
                    return true;
                }

            }
        }
        return false;
    }

    public void applyNonDeferred(boolean forceChange) {
        if ((attrs == null) || (attrs.size() <= 0)) {
            return;
        }
        // 在更改属性时，必须在相对应的主题模式下（包含非主题相关属性）
        if (forceChange || (themeMode & ThemeManager.getInstance().getThemeMode()) != 0) {
            Iterator<ThemeAttr> it = attrs.iterator();
            while (it.hasNext()) {
                ThemeAttr attr = it.next();
                // Both split passes use forceChange only for the mode gate, and they always call
                // the attribute with true.
                if (attr != null && !attr.isDeferred() && viewRef != null) {
                    View view = viewRef.get();
                    if (view != null) {
                        // 更改view的属性
                        attr.applyTheme(viewRef.get(), true);
                    }
                }
            }
        }
    }

    public void applyDeferred(boolean forceChange) {
        if ((attrs == null) || (attrs.size() <= 0)) {
            return;
        }
        // 在更改属性时，必须在相对应的主题模式下（包含非主题相关属性）
        if (forceChange || (themeMode & ThemeManager.getInstance().getThemeMode()) != 0) {
            Iterator<ThemeAttr> it = attrs.iterator();
            while (it.hasNext()) {
                ThemeAttr attr = it.next();
                if (attr != null && attr.isDeferred() && viewRef != null) {
                    View view = viewRef.get();
                    if (view != null) {
                        // 更改view的属性
                        attr.applyTheme(viewRef.get(), true);
                    }
                }

            }
        }

    }

    /** Lets go of the view and its attributes once the screen that inflated them is gone. */
    public void release() {
        clearAttrs();
        if (viewRef != null) {
            viewRef.clear();
        }
    }
}
