/*
 * Tracks the pop-up windows shown over an activity or fragment in an insertion-ordered map keyed
 * by window id, where the most recently added entry acts as the top window. show builds a window,
 * then addWindow attaches and registers it. After that the window reports opening and closing
 * through the shared listener. A close posts onWindowClosed to the application handler, which
 * detaches the view and drops the map entry. Adding and removing both run under one static lock,
 * and id 900000000 is treated as the menu window by the menu queries.
 */
package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 弹窗控制
 */
public class WindowControl implements IWindowControl {

    /**
     * Insertion order makes the last entry the newest window, and dispathKey and isWindowTopMenu
     * both read it that way.
     */
    LinkedHashMap<Integer, AbsWindow> windows;
    private Activity activity;
    private BaseFragment fragment;
    /**
     * Static, so every WindowControl instance shares it; it guards the map and view changes in
     * addWindow and onWindowClosed.
     */
    public static final ReentrantLock Lock = new ReentrantLock();
    private FrameLayout.LayoutParams windowParams;

    /**
     * 在activity中使用
     *
     * @param activity
     */
    public WindowControl(Activity activity, BaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        windows = new LinkedHashMap<Integer, AbsWindow>();
        // -1 is MATCH_PARENT, so each window fills its container in both directions.
        windowParams = new FrameLayout.LayoutParams(-1, -1);
    }

    public WindowControl(Activity activity) {
        this(activity, null);
    }

    public WindowControl(BaseFragment fragment) {
        // fragment.getActivity() is read here, so the fragment has to be attached when this
        // control is created.
        this(fragment.getActivity(), fragment);
    }

    /**
     * 处理键盘事件
     */
    @Override
    public boolean dispathKey(KeyEvent event) {
        boolean canProcess = false;
        if (windows.isEmpty()) {
            return false;
        }
        AbsWindow key = null;
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN: {
                // Back always qualifies, while Menu qualifies only when a fragment owns this
                // control. The loop keeps overwriting key and ends on the last-inserted window, so
                // one key press closes only the topmost window. Only ACTION_DOWN is handled, so
                // the matching ACTION_UP returns false.
                if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) || (fragment != null && event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
                    for (Map.Entry<Integer, AbsWindow> entry : windows.entrySet()) {
                        key = entry.getValue();
                    }
                }
            }
        }
        if (key != null) {
            // Returning true below marks the key event as consumed.
            key.close(); // 按下返回关闭当前弹窗
            canProcess = true;
        }
        return canProcess;
    }

    public void resetByMultiWindow(boolean isInMultiWindowMode) {
        for (AbsWindow win : windows.values()) {
            if (win != null)
                win.resetByMultiWindow(isInMultiWindowMode);
        }
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        for (AbsWindow win : windows.values()) {
            if (win != null)
                win.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    /**
     * 显示弹窗
     *
     * @param win
     */
    @Override
    public void show(int windowId, AbsWindow win) {
        if (win != null) {
            LOG.I("LOG", "----------show------------");
            // build must come first because addWindow attaches the built view and then calls
            // onOpen on it.
            win.build(windowId); // 先创建
            addWindow(windowId, win);
        }
    }

    @Override
    public void showWithoutAnimation(int windowId, AbsWindow win) {

    }

    /**
     * 隐藏弹窗
     *
     * @param windowId
     */
    @Override
    public void dissmiss(int windowId) {
        // Looks the id up in the activity's view tree even when a fragment owns this control, and
        // treats any view found under that id as an AbsWindow.
        View view = activity.getWindow().findViewById(windowId);
        if (view != null) {
            ((AbsWindow) view).close();
        }
    }

    @Override
    public void dismissWithoutAnimation(int windowId) {
        View view = activity.getWindow().findViewById(windowId);
        if (view != null) {
            ((AbsWindow) view).closeWithoutAnimation();
        }
    }

    /**
     * 查询某个弹窗 是否可见
     *
     * @param windowId
     */
    @Override
    public synchronized boolean isShowing(int windowId) {
        // True from the moment addWindow registers the id until the posted removal in
        // onWindowClosed runs, so it can remain true briefly after a close.
        return windows.containsKey(windowId);
    }

    /**
     * 是否有弹窗
     */
    @Override
    public boolean hasShowWindow() {
        return windows.size() == 0 ? false : true;
    }

    /**
     * 是否可以显示主菜单 (可以显示的条件) has popw
     */
    @Override
    public boolean canShowMenu() {
        // The condition reduces to "map not empty", so the result is false whenever any window is
        // registered, menu or not. For example, a map of {5: w} fails the first clause but passes
        // the second, so this returns false.
        if (windows.containsKey(900000000) || (!windows.containsKey(900000000) && !windows.isEmpty())) {
            return false;
        }
        return true;
    }

    public void clear() {
        windows.clear();
    }

    /**
     * 是否可以关闭主菜单
     */
    @Override
    public boolean canCloseMenu() {
        if (isWindowTopMenu()) {
            return true;
        }
        return false;
    }

    /**
     * canOpen -对应菜单
     */
    @Override
    public boolean canOpenMenu() {
        // The second clause can only hold when the map is already empty, so this returns true
        // exactly when no window is registered.
        if (windows.isEmpty() || (!windows.containsKey(900000000) && windows.size() <= 0)) {
            return true;
        }
        return false;
    }

    /**
     * canClose -对应菜单
     */
    @Override
    public boolean hasShowMenu() {
        if (windows.containsKey(900000000)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是主菜单
     */
    public boolean isWindowTopMenu() {
        // topId stays -1 for an empty map, so an empty control reports false.
        int topId = -1;
        for (Map.Entry<Integer, AbsWindow> entry : windows.entrySet()) {
            topId = entry.getKey().intValue();
        }
        return topId == 900000000;
    }

    /**
     * 根据弹窗的id 获得相自定义弹窗 *
     *
     * @param windowId
     * @return
     */
    @Override
    public AbsWindow getWindow(int windowId) {
        return windows.get(windowId);
    }

    /**
     * 获得所有菜单栏 *
     *
     * @return
     */
    @Override
    public AbsWindow getMenuWindows() {
        return getWindow(900000000);
    }

    /**
     * 移除一个弹窗
     *
     * @param windowId
     */
    final void onWindowClosed(final int windowId) {
        // Removal is posted to the application handler, so it runs after the current call returns.
        // Any exception during removal is swallowed, and the lock is released in finally.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Lock.lock();
                    AbsWindow win = windows.get(windowId);
                    if (win != null) {
                        LOG.I("LOG", "----------tryCloseWindow------------");
                        ViewGroup parent = (ViewGroup) win.getParent();
                        if (parent != null) {
                            parent.removeView(win);
                        }
                        // Clears the window's children without requesting a layout pass, before
                        // the entry is dropped.
                        win.removeAllViewsInLayout();
                        windows.remove(windowId);
                    }
                } catch (Exception e) {
                } finally {
                    Lock.unlock();
                }
            }
        });
    }

    /**
     * 添加一个弹窗
     *
     * @param winId
     * @param win
     */
    private void addWindow(int winId, AbsWindow win) {
        try {
            Lock.lock();
            /* 布局中包含弹窗,则不添加当前弹窗 */
            View layoutsPopWd = null;
            // A view already present under winId blocks the add, and so does an existing map
            // entry, so a second show with the same id is ignored. The fragment's view is searched
            // when there is a fragment, otherwise the activity window.
            if (fragment != null){
                layoutsPopWd = fragment.findViewById(winId);
            }else {
                layoutsPopWd = activity.getWindow().findViewById(winId);
            }

            boolean layoutsHasPopWd = layoutsPopWd == null ? false : true;
            boolean hasWindow = windows.get(winId) != null;
            if (!layoutsHasPopWd && !hasWindow) {
                windows.put(winId, win);
                // Set before attaching, so the window's open and close callbacks reach this
                // control.
                win.setListenerWindow(listener);
                if (fragment != null) {
                    ((ViewGroup) fragment.getView()).addView(win, windowParams);
                } else {
                    activity.addContentView(win, windowParams);
                }
                // Called only after the view is attached to its container.
                win.onOpen();
            }
        } catch (Exception e) {
            // On failure the entry is rolled back only if it still maps to this window and the
            // view never got a parent, so a window that did attach stays tracked.
            if (windows.get(winId) == win && win.getParent() == null) {
                windows.remove(winId);
            }
        } finally {
            Lock.unlock();
        }

    }


    /**
     * Open is forwarded to the window's status listener. Close first schedules the map and view
     * removal and then forwards.
     */
    private ListenerWindow listener = new ListenerWindow() {

        @Override
        public void onOpen(int winId, AbsWindow win) {
            if (win.getListenerWindowStatus() != null) {
                win.getListenerWindowStatus().onOpened(winId);
            }
        }

        @Override
        public void onClose(int winId, AbsWindow win) {
            onWindowClosed(winId);
            if (win.getListenerWindowStatus() != null) {
                win.getListenerWindowStatus().onClosed(winId);
            }
        }

    };
}
