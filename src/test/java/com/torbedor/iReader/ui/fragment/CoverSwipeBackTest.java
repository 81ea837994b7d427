package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.bookshelf.sync.TabConfig;
import localserver.LocalServer;

/** Swiping a covering screen (the store's channel manager) to the right, and letting go. */
@RunWith(RobolectricTestRunner.class)
public class CoverSwipeBackTest {

    private static NightAnimateMainTabFrameLayout tabBar(View view) {
        if (view instanceof NightAnimateMainTabFrameLayout) return (NightAnimateMainTabFrameLayout) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NightAnimateMainTabFrameLayout found = tabBar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private static void touch(ActivityBookShelf shelf, long down, int action, float x) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, 600, 0);
        shelf.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aScreenLetGoBeforeHalfWaySettlesBackInPlace() {
        LocalServer.start();
        SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        ShadowLooper.idleMainLooper();
        tabBar(shelf.getWindow().getDecorView()).getItem(TabConfig.TAB_BOOKSTORE).performClick();
        ShadowLooper.idleMainLooper();
        shelf.findViewById(R.id.iv_more_channel).performClick();
        View decor = shelf.getWindow().getDecorView();
        layout(decor);
        ShadowLooper.idleMainLooper();
        layout(decor);
        BaseFragment top = shelf.getCoverFragmentManager().getTopFragment();
        assertTrue(String.valueOf(top), top instanceof ChannelManagerFragment);

        // a slow drag of 200 px to the right, held still, then let go: less than half the width
        long down = SystemClock.uptimeMillis();
        touch(shelf, down, MotionEvent.ACTION_DOWN, 20);
        for (int x = 40; x <= 220; x += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            touch(shelf, down, MotionEvent.ACTION_MOVE, x);
        }
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        touch(shelf, down, MotionEvent.ACTION_MOVE, 220);
        touch(shelf, down, MotionEvent.ACTION_UP, 220);
        assertEquals(160f, top.getView().getX(), 0f); // the first 40 px only start the drag

        // the screen is drawn at the display's frame rate until it is back
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            decor.draw(canvas);
            ShadowLooper.idleMainLooper(17, TimeUnit.MILLISECONDS);
        }
        assertEquals(0f, top.getView().getX(), 0f);
    }
}
