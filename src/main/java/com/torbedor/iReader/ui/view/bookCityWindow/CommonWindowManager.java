/*
 * Process-wide registry of store windows by integer key, plus single callbacks for popups, URLs,
 * links and titles. Windows are shown on add and hidden on remove. Each dispatch method passes its
 * string on only when a callback is set and the string is not empty, and otherwise drops it.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.text.TextUtils;

import java.util.LinkedHashMap;

/**
 * 书城内弹窗管理
 *
 */
public class CommonWindowManager {

    private static CommonWindowManager instance = null;
    private LinkedHashMap<Integer, CommonWindow> windowMap;

    // 弹窗回调
    private PopupEventListener popupCallback;
    private UrlListener urlCallback;
    private LinkListener linkCallback;
    private TitleListener titleCallback;

    /**
     * Event codes passed to WebViewPageListener by the window's web view clients.
     */
    public static final int EVENT_TITLE_CHANGED = 2;
    public static final int EVENT_PAGE_FINISHED = 3;
    public static final int EVENT_PAGE_ERROR = 4;

    private CommonWindowManager() {
        windowMap = new LinkedHashMap<Integer, CommonWindow>();
    }

    /**
     * Double-checked: the lock is taken only while no instance exists.
     */
    public static CommonWindowManager getInstance() {
        if (instance == null) {
            synchronized (CommonWindowManager.class) {
                if (instance == null) {
                    instance = new CommonWindowManager();
                }
            }
        }
        return instance;
    }

    public void addWindow(int key, CommonWindow window) {
        // A key already present is ignored and its window is not shown again. A null window is
        // stored under its key but not shown.
        if (!windowMap.containsKey(key)) {
            windowMap.put(key, window);
            if (window != null) {
                window.show();
            }
        }
    }

    public void removeWindow(int key, CommonWindow window) {
        // The window passed in is hidden, not the one stored under the key; an unknown key does
        // nothing.
        if (windowMap.containsKey(key)) {
            windowMap.remove(key);
            window.hide();
        }
    }

    public boolean isWindowMapEmpty() {
        return windowMap.size() == 0;
    }

    public void setPopupCallback(PopupEventListener callback) {
        this.popupCallback = callback;
    }

    public void notifyPopup(int popID, String url) {
        if (popupCallback != null && !TextUtils.isEmpty(url)) {
            // popID 1 maps to POPUP_TYPE_FIRST and 2 to POPUP_TYPE_SECOND; any other value is
            // dropped.
            switch (popID) {
                case 1:
                    popupCallback.onPopup(url, WindowHelper.POPUP_TYPE_FIRST);
                    break;
                case 2:
                    popupCallback.onPopup(url, WindowHelper.POPUP_TYPE_SECOND);
                    break;
            }
        }
    }

    public void setUrlCallback(UrlListener callback) {
        this.urlCallback = callback;
    }

    public void dispatchUrl(String url) {
        if (urlCallback != null && !TextUtils.isEmpty(url)) {
            urlCallback.onUrl(url);
        }
    }

    /** Same as setLinkCallback. */
    public void setLinkListener(LinkListener listener) {
        setLinkCallback(listener);
    }

    public void setLinkCallback(LinkListener callback) {
        this.linkCallback = callback;
    }

    public void dispatchLink(String url) {
        if (linkCallback != null && !TextUtils.isEmpty(url)) {
            linkCallback.onLink(url);
        }
    }

    public void setTitleCallback(TitleListener callback) {
        this.titleCallback = callback;
    }

    public void dispatchTitle(String title) {
        if (titleCallback != null && !TextUtils.isEmpty(title)) {
            titleCallback.onTitle(title);
        }
    }

}
