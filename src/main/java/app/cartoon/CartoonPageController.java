/*
 * Tracks which cartoon pages sit inside a scrolling container and drives danmu work for them.
 * attach stores the container and starts a background HandlerThread with a DanmuMessageHandler
 * once. It then posts delayed refresh tasks that call back into this controller.
 * refreshVisiblePages and preloadPages send WHAT_UPDATE messages carrying adapter positions to
 * that handler. Position and lock state are pushed into each page's ZoomImageView through
 * applyState, and release frees page loaders and stops the thread, so a later attach starts a
 * fresh one.
 */
package app.cartoon;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.ViewGroup;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonVolume;
import com.torbedor.iReader.cartoon.ui.CartoonPageAdapter;
import com.torbedor.iReader.cartoon.ui.CartoonPagerAdaper;
import com.torbedor.iReader.cartoon.view.CartoonListView;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.CartoonViewPager;
import com.torbedor.iReader.cartoon.view.ZoomImageView;

import java.util.List;

public class CartoonPageController {
    public static final int NO_POSITION = -1;
    ViewGroup container;
    private CartoonVolume.CartoonPage chapter;
    private int position;
    private boolean locked;
    private Handler handler;
    private HandlerThread thread;
    private static final int WHAT_UPDATE = 0x110;

    /**
     * The thread and handler are created only when absent, so repeated attach calls reuse them
     * until release clears them.
     */
    public void attach(ViewGroup view) {

        container = view;
        if (thread == null) {
            thread = new HandlerThread("handler-thread");
            thread.start();
            handler = new DanmuMessageHandler(this, thread.getLooper());
        }

        scheduleUpdate();
        // This passes the current position with locked forced to true, so child views are only
        // touched if the lock actually changes.
        applyState(position, true);
        if (container != null) {
            // The 700 ms delay comes after the 300 ms refresh posted by scheduleUpdate, so the
            // child-count check runs after that refresh.
            container.postDelayed(new ChildCountTask(this), 700L);
        }
    }

    public void setChapter(CartoonVolume.CartoonPage newChapter) {

        chapter = newChapter;
    }

    public void setPosition(int newPosition) {

        applyState(newPosition, locked);
    }

    public void setLocked(boolean newLocked) {

        applyState(position, newLocked);
    }

    /**
     * childCount is the number of children to scan from index 0, and nothing happens when it is 0
     * or the container is missing.
     */
    public void refreshVisiblePages(int childCount) {

        if (container != null && childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                CartoonPageView childView = (CartoonPageView) container.getChildAt(i);
                if (childView != null) {
                    // the page is at least partly inside the container
                    if ((childView.getTop() + childView.getZoomPercent() > 0
                            && childView.getTop() + childView.getZoomPercent() <= container.getHeight())
                            || (childView.getTop() < container.getHeight() && childView.getTop() >= 0)
                            || (childView.getTop() <= 0 && childView.getTop() + childView.getZoomPercent() >= container.getHeight())) {
                        childView.setZoomLocked(true);
                        // Update messages go out only for a list container with an adapter while
                        // position is 0. message.obj holds the absolute adapter position, first
                        // visible position plus child index.
                        if (container instanceof CartoonListView
                                && ((CartoonListView) container).getAdapter() != null
                                && position == 0) {
                            int firstVisiblePos = ((CartoonListView) container).getFirstVisiblePosition();
                            Message message = Message.obtain();
                            message.what = WHAT_UPDATE;
                            message.obj = firstVisiblePos + i;
                            if (handler != null)
                                handler.sendMessage(message);
                        }
                    } else {
                        childView.setZoomLocked(false);
                    }
                }
            }
        }
    }

    /**
     * With a list container, each currently shown row gets its own update message. This uses the
     * handler created by attach. A pager container instead rebinds only its current view to the
     * chapter.
     */
    public void preloadPages(boolean preload) {

        if (preload) {
            if (container instanceof CartoonListView) {
                int start = ((CartoonListView) container)
                        .getFirstVisiblePosition();
                int end = start + container.getChildCount();

                for (int i = start; i < end; i++) {
                    Message message = Message.obtain();
                    message.what = WHAT_UPDATE;
                    message.obj = i;
                    handler.sendMessage(message);
                }
            } else if (container instanceof CartoonViewPager) {
                CartoonPagerAdaper adapter = (CartoonPagerAdaper) ((CartoonViewPager) container)
                        .getPagerAdapter();
                if (adapter != null) {
                    adapter.bindItem(chapter,
                            adapter.getCurrentView());
                }
            }

        }

    }


    public void loadChapter(String content) {

        if (chapter != null) {
            chapter.loadInto(content);
        }
    }

    public void stop() {

        APP.cancelProgressDialog();
        if (chapter != null)
            chapter.cancel();
    }

    public CartoonVolume.CartoonPage getChapter() {

        return chapter;
    }

    /**
     * State changes are applied only when position or lock differs from the stored values. Since
     * the fields start at 0 and false, setPosition(0) on a fresh controller does nothing.
     */
    private void applyState(int newPosition, boolean newLocked) {

        if (position != newPosition || locked != newLocked) {
            position = newPosition;
            locked = newLocked;
            if (container != null) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    if (container.getChildAt(i) instanceof CartoonPageView) {
                        ZoomImageView cartoonPage = container.getChildAt(i)
                                .findViewById(
                                        R.id.cartoon_viewpager_item_iv);
                        if (cartoonPage != null) {
                            // A page is marked busy for any position other than 0 and NO_POSITION.
                            // The second flag is true while unlocked.
                            cartoonPage.setBusy(
                                    position != 0 && position != NO_POSITION,
                                    !locked);
                        }
                    }
                }
            }
        }
    }

    public void scheduleUpdate() {

        if (container != null) {
            container.postDelayed(new PageRefreshTask(this),
                    300L);
        }
    }


    /**
     * Both adapters are optional. Each non-null page in either one has its loader released before
     * the handler and thread are dropped.
     */
    public void release(CartoonPageAdapter adapter, CartoonPagerAdaper pageAdapter) {

        if (adapter != null) {
            List<CartoonVolume.CartoonPage> pages = adapter.getItems();
            int pagesSize = pages == null ? 0 : pages.size();
            for (int i = 0; i < pagesSize; i++) {
                CartoonVolume.CartoonPage page = pages.get(i);
                if (page != null)
                    page.releaseLoader();
            }
        }

        if (pageAdapter != null) {
            List<CartoonVolume.CartoonPage> pages = pageAdapter.getItems();
            int pagesSize = pages == null ? 0 : pages.size();
            for (int i = 0; i < pagesSize; i++) {
                CartoonVolume.CartoonPage page = pages.get(i);
                if (page != null)
                    page.releaseLoader();
            }
        }
        if (handler != null) {
            handler.removeCallbacks(null);
            handler = null;
        }
        if (thread != null) {
            // Quitting the thread stops its looper. Clearing both fields lets a later attach build
            // a new thread and handler.
            thread.quit();
            thread = null;
        }
    }

    public int getPosition() {

        return position;
    }
}
