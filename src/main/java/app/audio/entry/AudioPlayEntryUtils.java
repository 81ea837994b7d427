/*
 * Keeps one shared playback-entry state on the main thread and mirrors it onto every registered
 * PlayTrendsView. showEntry, refreshEntry and showBundleEntry change the static entryState, and
 * then updateViews pushes visibility, theme colour, animation and the shared click listener to
 * each live view. refreshEntry reads the VoicePlayer: while its state is 3, the current chapter's
 * type and book id become the active entry. ensureState creates the state lazily and attaches a
 * theme listener, so a theme change causes a forced refresh. Views are held through weak
 * references, and registering a view forces a refresh so the view shows the current state at once.
 */
package app.audio.entry;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.VoicePlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 阅读浮层 管理器
 */
public class AudioPlayEntryUtils {
    /**
     * Stays null until ensureState runs, and while it is null updateViews hides every view. It is
     * package-visible so EntryClickListener can read type, bookId and bundle.
     */
    static EntryState entryState;
    private static View.OnClickListener clickListener = null;
    private static OnThemeChangedListener themeListener = null;
    /**
     * Weak references let views be collected without being unregistered. Entries whose referent is
     * gone are skipped when the list is walked and are removed by unregisterView.
     */
    private static List<WeakReference<PlayTrendsView>> registeredViews = null;

    /**
     * type holds either a media type (26, 27 or a chapter's mType) or TYPE_BUNDLE, and bundle is
     * set only for the bundle case. active means something is playing, and it decides whether
     * views animate.
     */
    static class EntryState {
        public static final int TYPE_BUNDLE = 99;

        public int type;
        public int bookId;
        public Bundle bundle;
        public boolean active;
    }

    /**
     * 显示浮层入口
     */
    public static void showEntry(int type, int bookId) {

        // Each entry point repeats this check because the static fields are read and written
        // without locking. The crash is reported through CrashHandler and then thrown.
        if (!isOnMainThread()) {
            RuntimeException e = new RuntimeException("AudioPlayEntryUtils.addView method should call in MainThread");
            CrashHandler.throwCustomCrash(e);
            throw e;
        }

        // Callers pass 1 or 2, and these are mapped to 26 and 27, the values stored as type and
        // later sent as KEY_REQ_TYPE. Any other value passes through unchanged, so showEntry(2,
        // 100) stores type 27 and bookId 100.
        if (type == 1) //转换
            type = 26;
        else if (type == 2)
            type = 27;

        ensureState();

        // An active entry is never overwritten here, so a passive show cannot replace a playing
        // item. This method never sets active itself.
        if (entryState.active)
            return; // 有活动的播放还在响应

        entryState.type = type;
        entryState.bookId = bookId;
        updateViews();
    }

    /**
     * 刷新浮层入口
     */
    public static void refresh() {
        // A non-forced refresh returns early when the player already matches entryState.
        refreshEntry(false);
    }

    /**
     * 刷新浮层入口
     *
     * @param forceUpdate 是否强制更新
     */
    static void refreshEntry(boolean forceUpdate) {
        if (!isOnMainThread()) {
            RuntimeException e = new RuntimeException("AudioPlayEntryUtils.addView method should call in MainThread");
            CrashHandler.throwCustomCrash(e);
            throw e;
        }
        ChapterBean chapterBean = null;

        // The player's current chapter counts as playing only in state 3. Otherwise chapterBean
        // stays null and is treated as nothing playing.
        if (VoicePlayer.getInstance().getState() == 3) {
            chapterBean = VoicePlayer.getInstance().currentChapter;
        }

        // The update is skipped when nothing plays and the entry is inactive, or when an active
        // entry already has the playing type and book. For example, an active entry of type 26
        // with book 100 while the player is still on type 26, book 100 returns without touching
        // the views. forceUpdate bypasses this check.
        if (!forceUpdate && entryState != null &&
                (chapterBean == null && !entryState.active ||
                        chapterBean != null && entryState.active &&
                                chapterBean.mType == entryState.type &&
                                chapterBean.mBookId == entryState.bookId))
            return; // 状态不需要变更

        // A playing chapter creates the state if needed and takes it over, including over a bundle
        // entry.
        if (chapterBean != null) {
            ensureState();
            entryState.type = chapterBean.mType;
            entryState.bookId = chapterBean.mBookId;
            entryState.active = true;
        } else if (entryState != null && EntryState.TYPE_BUNDLE != entryState.type) {
            entryState.active = false;
        }

        updateViews();
    }

    @VersionCode(720)
    public static void showBundleEntry(boolean active, Bundle bundle) {
        if (!isOnMainThread()) {
            RuntimeException e = new RuntimeException("AudioPlayEntryUtils.addView method should call in MainThread");
            CrashHandler.throwCustomCrash(e);
            throw e;
        }

        // A null bundle is ignored. An inactive bundle report is also ignored while another type
        // holds the entry, so it cannot replace a voice entry.
        if (bundle == null || (!active && entryState != null && entryState.type != EntryState.TYPE_BUNDLE))
            return; // 被别的占了

        // Activating creates the state if needed. Deactivating only updates an existing state,
        // which stays visible with its animation stopped.
        if (active) {
            ensureState();
            entryState.type = EntryState.TYPE_BUNDLE;
            entryState.bundle = bundle;
            entryState.active = true;
        } else if (entryState != null) {
            entryState.type = EntryState.TYPE_BUNDLE;
            entryState.bundle = bundle;
            entryState.active = false;
        }

        updateViews();
    }

    /**
     * Matches by identity against each referent, so a cleared reference never matches.
     */
    private static boolean isRegistered(PlayTrendsView view) {
        boolean isContain = false;
        Iterator iterator = registeredViews.iterator();
        while (iterator.hasNext()) {
            WeakReference<PlayTrendsView> item = (WeakReference<PlayTrendsView>) iterator.next();
            if (item != null && item.get() == view) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    public static void registerView(PlayTrendsView view) {
        if (!isOnMainThread()) {
            RuntimeException e = new RuntimeException("AudioPlayEntryUtils.addView method should call in MainThread");
            CrashHandler.throwCustomCrash(e);
            throw e;
        }

        if (view != null) {
            if (registeredViews == null)
                registeredViews = new ArrayList<>();

            // Duplicates are ignored. The refresh is forced so the new view is drawn with the
            // current state even when that state has not changed.
            if (!isRegistered(view)) {
                registeredViews.add(new WeakReference<>(view));
                refreshEntry(true); // 加入浮层注册中心
            }
        }
    }

    public static void unregisterView(PlayTrendsView view) {
        if (!isOnMainThread()) {
            RuntimeException e = new RuntimeException("AudioPlayEntryUtils.removeView method should call in MainThread");
            CrashHandler.throwCustomCrash(e);
            throw e;
        }

        if (view == null || registeredViews == null || registeredViews.size() < 1)
            return;

        // Walking backwards keeps the indices valid while removing. Null and cleared references
        // are pruned in the same pass.
        for (int i = registeredViews.size() - 1; i >= 0; i--) {
            if (registeredViews.get(i) == null ||
                    registeredViews.get(i).get() == null ||
                    registeredViews.get(i).get() == view) {
                registeredViews.remove(i);
            }
        }
    }

    /**
     * With reset set, a running animation is stopped on each view. Otherwise an animation is
     * started only where none is attached. Nothing happens when there are no views or no active
     * state.
     */
    public static void updateAnimation(boolean reset) {
        if (null == registeredViews || registeredViews.size() < 1)
            return;

        if (entryState == null || !entryState.active)
            return;

        Iterator iterator = registeredViews.iterator();
        while (iterator.hasNext()) {
            WeakReference<PlayTrendsView> item = (WeakReference<PlayTrendsView>) iterator.next();
            if (item != null && item.get() != null) {
                if (reset) {
                    if (item.get().getAnimation() != null && item.get().getIsAniming()) {
                        item.get().endAnim();
                    }
                } else {
                    if (item.get().getAnimation() == null) {
                        item.get().startAnim();
                    }
                }
            }
        }
    }

    private static void updateViews() {
        if (null == registeredViews || registeredViews.size() < 1)
            return;
        Iterator iterator = registeredViews.iterator();
        while (iterator.hasNext()) {
            WeakReference<PlayTrendsView> item = (WeakReference<PlayTrendsView>) iterator.next();
            // With no state every live view is hidden. Otherwise each one is shown, recoloured,
            // animated according to active and given the shared listener.
            if (item.get() != null) {
                if (entryState == null) {
                    item.get().setVisibility(View.GONE);
                } else {
                    item.get().setVisible();
                    item.get().updateThemeColor();
                    if (entryState.active) {
                        item.get().startAnim();
                    } else {
                        item.get().endAnim();
                    }
                    item.get().setOnClickListener(getClickListener());
                }
            }
        }
    }

    /**
     * One listener instance is shared by all views and created on first need.
     */
    private static View.OnClickListener getClickListener() {
        if (clickListener == null) {
            clickListener = new EntryClickListener();
        }
        return clickListener;
    }

    // 确保浮层状态已经创建
    private static void ensureState() {
        // attach runs only when the state goes from null to created. The listener object is reused
        // if it already exists.
        if (entryState == null) {
            entryState = new EntryState();
            if (themeListener == null) {
                themeListener = new ThemeChangeListener();
            }
            ThemeManager.getInstance().attach(themeListener);
        }
    }

    /**
     * Compares the main looper with the current thread's looper. A thread without a looper gets
     * null and fails the check.
     */
    private static boolean isOnMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
