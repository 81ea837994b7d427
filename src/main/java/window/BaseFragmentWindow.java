package window;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A popup that belongs to a fragment (an update prompt, a guide, a gift). Popups asked for with
 * requestShow wait in one queue: only one shows at a time, the waiting one with the highest
 * priority goes first, and complete hands over to the next. A popup already waiting (by equals)
 * is not queued twice.
 */
public abstract class BaseFragmentWindow<T extends BaseFragment> {

    private static final ArrayList<BaseFragmentWindow<?>> waiting = new ArrayList<BaseFragmentWindow<?>>();
    private static BaseFragmentWindow<?> current;

    private final WeakReference<T> fragmentRef;

    public BaseFragmentWindow(T fragment) {
        fragmentRef = new WeakReference<T>(fragment);
    }

    public T getFragment() {
        return fragmentRef.get();
    }

    public abstract boolean canShow();

    public abstract void show();

    public abstract void dismiss();

    public abstract boolean isShowing();

    /** Higher shows first. */
    public abstract int getPriority();

    /** Queues this popup; it shows as soon as it is first in line and may show. */
    public void requestShow() {
        synchronized (waiting) {
            if (!waiting.contains(this)) {
                waiting.add(this);
            }
        }
        showNext();
    }

    /** Shows this popup now when no other one is showing and it may show. */
    public void tryShow() {
        synchronized (waiting) {
            if (current != null && current != this) {
                return;
            }
            if (!canShow()) {
                return;
            }
            current = this;
        }
        show();
    }

    /** This popup is done: it is taken down and leaves the queue, and the next one may show. */
    public void complete() {
        synchronized (waiting) {
            waiting.remove(this);
            if (current == this) {
                current = null;
            }
        }
        if (isShowing()) {
            dismiss();
        }
        showNext();
    }

    private static void showNext() {
        ArrayList<BaseFragmentWindow<?>> order;
        synchronized (waiting) {
            if (current != null) {
                return;
            }
            order = new ArrayList<BaseFragmentWindow<?>>(waiting);
        }
        // Highest priority first; equal priorities keep their queue order.
        java.util.Collections.sort(order, new java.util.Comparator<BaseFragmentWindow<?>>() {
            @Override
            public int compare(BaseFragmentWindow<?> a, BaseFragmentWindow<?> b) {
                return b.getPriority() - a.getPriority();
            }
        });
        for (BaseFragmentWindow<?> window : order) {
            window.tryShow();
            synchronized (waiting) {
                if (current != null) {
                    return;
                }
            }
        }
    }
}
