/*
 * Holds a fragment's class name, instance, arguments and saved state. A shared static map from
 * class names to classes also serves BaseFragment's plugin class lookup. Each access to that map
 * holds the FragmentRecord class lock.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;

public class FragmentRecord {
    /**
     * Static, so entries outlive records until clearCache. ArrayMap is not thread-safe, hence the
     * lock on every access.
     */
    private static ArrayMap<String, Class> classCache = new ArrayMap();
    String className = null;
    BaseFragment fragment = null;
    Bundle arguments = null;
    Bundle savedState = null;

    public FragmentRecord() {
    }

    public FragmentRecord(BaseFragment baseFragment) {
        fragment = baseFragment;
        className = baseFragment.getClass().getName();
        synchronized (FragmentRecord.class) {
            // Caching the class lets getFragmentClass still resolve it after destroy has dropped
            // the instance.
            classCache.put(className, baseFragment.getClass());
        }
        arguments = baseFragment.getArguments();
    }

    public void saveState(Fragment fragment2) {
        Bundle bundle = new Bundle();
        fragment2.onSaveInstanceState(bundle);
        // Saved state is replaced only when the fragment wrote something. An empty bundle keeps
        // whatever was stored before, possibly null.
        if (!bundle.isEmpty()) {
            savedState = bundle;
        }
    }

    public void destroy() {
        // Runs teardown in view, fragment, detach order, then drops the instance; class name,
        // arguments and saved state are kept.
        if (fragment != null) {
            fragment.onDestroyView();
            fragment.onDestroy();
            fragment.onDetach();
        }
        fragment = null;
    }

    public Class getFragmentClass() {
        Class cls;
        synchronized (FragmentRecord.class) {
            // Null if the class was never cached or the cache was cleared.
            cls = classCache.get(className);
        }
        return cls;
    }

    public static Class getCachedClass(String str) {
        Class cls = null;
        // A null name returns null without taking the lock.
        if (str != null) {
            synchronized (FragmentRecord.class) {
                cls = classCache.get(str);
            }
        }
        return cls;
    }

    public static void cacheClass(String str, Class cls) {
        // A null name or class is ignored.
        if (!(str == null || cls == null)) {
            synchronized (FragmentRecord.class) {
                classCache.put(str, cls);
            }
        }
    }

    public String getClassName() {
        return className;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public Bundle getSavedState() {
        return savedState;
    }

    public void setSavedState(Bundle bundle) {
        savedState = bundle;
    }

    public void setFragment(BaseFragment baseFragment) {
        fragment = baseFragment;
    }

    public static void clearCache() {
        synchronized (FragmentRecord.class) {
            classCache.clear();
        }
    }
}
