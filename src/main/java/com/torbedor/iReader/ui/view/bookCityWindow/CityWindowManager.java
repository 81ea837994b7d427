package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Shows and hides the web windows of the book store by key (one window per key) and tells the
 * registered listeners. Listeners are kept until removed; adding one twice keeps one copy.
 */
public final class CityWindowManager {
    private static final CityWindowManager INSTANCE = new CityWindowManager();

    private final LinkedHashMap<Integer, CommonWindow> windows = new LinkedHashMap<Integer, CommonWindow>();
    private final ArrayList<CityWindowStateListener> stateListeners = new ArrayList<CityWindowStateListener>();
    private final ArrayList<CityWindowPageListener> pageListeners = new ArrayList<CityWindowPageListener>();

    private CityWindowManager() {
    }

    public static CityWindowManager getInstance() {
        return INSTANCE;
    }

    public void addStateListener(CityWindowStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeStateListener(CityWindowStateListener listener) {
        stateListeners.remove(listener);
    }

    public void addPageListener(CityWindowPageListener listener) {
        if (listener != null && !pageListeners.contains(listener)) {
            pageListeners.add(listener);
        }
    }

    public void removePageListener(CityWindowPageListener listener) {
        pageListeners.remove(listener);
    }

    /** True while no store window is on screen, so a new one may be shown. */
    public boolean isAvailable() {
        for (CommonWindow window : windows.values()) {
            if (window.getVisibility() == View.VISIBLE && window.getParent() != null) {
                return false;
            }
        }
        return true;
    }

    /** Shows a window already added to a parent, replacing the one shown with the same key. */
    public void showWindow(int key, CommonWindow window) {
        if (window == null) {
            return;
        }
        CommonWindow old = windows.put(key, window);
        if (old != null && old != window) {
            removeFromParent(old);
        }
        window.setVisibility(View.VISIBLE);
        window.show();
        for (CityWindowStateListener listener : new ArrayList<CityWindowStateListener>(stateListeners)) {
            listener.onWindowStateChanged(key, true);
        }
    }

    /** Hides the window and then takes it off screen. */
    public void hideWindow(int key, CommonWindow window) {
        if (window == null) {
            return;
        }
        if (windows.get(key) == window) {
            windows.remove(key);
        }
        window.hide();
        if (window.isAnimated()) {
            // Leaves the hide animation (at most 500 ms) time to play.
            final CommonWindow gone = window;
            window.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeFromParent(gone);
                }
            }, 550);
        } else {
            removeFromParent(window);
        }
        for (CityWindowStateListener listener : new ArrayList<CityWindowStateListener>(stateListeners)) {
            listener.onWindowStateChanged(key, false);
        }
    }

    /** The page under the windows resumed (true) or paused. */
    public void notifyPageState(boolean resumed) {
        for (CityWindowPageListener listener : new ArrayList<CityWindowPageListener>(pageListeners)) {
            listener.onPageStateChanged(resumed);
        }
    }

    private static void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
