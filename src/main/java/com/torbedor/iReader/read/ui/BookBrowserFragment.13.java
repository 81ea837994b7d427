/*
 * Routes touch input on the reading view to the native layout core, and reaches a window
 * button-brightness field through reflection. TouchGestureDetector first lets a showing guide
 * popup swallow the touch. It then offers each event to mLayoutCore before the platform gesture
 * detector runs, and calls the core again afterwards if nothing consumed it. GestureListener
 * passes recognised fling, scroll, long-press and single-tap gestures to the same core, and falls
 * back to the default behaviour when the core declines. ButtonBrightnessHelper keeps the reflected
 * field in a static once it is found.
 */
package com.torbedor.iReader.read.ui;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import java.lang.reflect.Field;

public class BookBrowserFragment extends BaseFragment<com.torbedor.iReader.ui.presenter.BookBrowserPresenter> implements JNIEventCallback, GlobalObserver.EpubFontSwitchObserver
{

    class GestureListener extends GestureDetector.SimpleOnGestureListener
    {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            if (e1 == null || e2 == null)
            {
                return false;
            }

            // Coordinates are truncated to int for the core, while velocities stay float; a true
            // result reports the fling as handled.
            boolean isFliping = mLayoutCore.onFliping((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(),
                    velocityX, velocityY);
            if (isFliping)
            {
                return true;
            }
            else
            {
                // The core declined the fling, so the decision is left to the default listener.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            if (e == null)
                return;

            // onLongPress returns nothing, so the core's answer only decides whether the default
            // handler also runs.
            boolean isLongPress = mLayoutCore.onLongPress((int) e.getX(), (int) e.getY());
            if (!isLongPress)
            {
                super.onLongPress(e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            if (e1 == null || e2 == null)
            {
                return false;
            }

            // distanceX and distanceY are passed on unchanged, as the movement since the previous
            // scroll callback.
            boolean isScrolling = mLayoutCore.onScroll((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(),
                    distanceX, distanceY);
            if (isScrolling)
            {
                return true;
            }
            else
            {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            if (e == null)
            {
                return false;
            }

            // The tap is handled on tap-up, so a tap is passed to the core as soon as the finger
            // lifts.
            boolean isSingleTapUp = mLayoutCore.onSingleTap((int) e.getX(), (int) e.getY());
            if (isSingleTapUp)
            {
                return true;
            }
            else
            {
                return super.onSingleTapUp(e);
            }
        }
    }

    class TouchGestureDetector extends GestureDetector
    {

        public TouchGestureDetector(OnGestureListener listener)
        {
            super(getActivity(), listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            if (event == null)
            {
                return false;
            }

            // A visible guide swallows the touch and is dismissed
            if (guideView != null && guideView.isShowing())
            {
                guideView.dismissAll();
                return true;
            }

            boolean used = false;
            // Converts the platform action into the encoding the native core expects, using Util.
            int action = Util.getJNIMotionEventAction(event);
            int x = (int) event.getX();
            int y = (int) event.getY();
            float rawX = 0.0f;
            float rawY = 0.0f;
            // On API 14 and above, each raw coordinate is the local one plus the offset
            // getTranslation gives for bookView. For example, an offset of 20 and x of 100 give
            // rawX 120. On older APIs the raw values equal the local ones.
            if (Build.VERSION.SDK_INT >= 14)
            {
                rawX = getTranslation(bookView, true) + x;
                rawY = getTranslation(bookView, false) + y;
            }
            else
            {
                rawX = x;
                rawY = y;
            }

            // The core sees the event before gesture recognition; if it consumes it, the platform
            // detector never receives the event.
            used = mLayoutCore.onTouchEventBeforeGST(x, y, (int) rawX, (int) rawY, action);
            if (used)
            {
                return true;
            }
            else
            {
                // Exceptions from the platform detector are printed and treated as not consumed,
                // so the after-gesture call still runs.
                try
                {
                    used = super.onTouchEvent(event);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (used)
                {
                    return true;
                }
            }

            // Reached only when neither the core's first pass nor the detector used the event, and
            // the event is then reported as unhandled.
            mLayoutCore.onTouchEventAfterGST(x, y, (int) rawX, (int) rawY, action);

            return false;
        }
    }

    public static boolean sStateFlag;
    public static boolean sDebugFlag = false;
    com.torbedor.iReader.guide.GuidePopup guideView;
    public boolean mStateFlag;
    /**
     * Shared by both inner classes; every gesture and touch handler calls it without a null check,
     * so it must be set before events arrive.
     */
    public LayoutCore mLayoutCore;
    public BookView bookView;


    static class ButtonBrightnessHelper
    {
        private static Field buttonBrightnessField = null;

        /**
         * Returns true when the field is already cached or is found now, and false only when the
         * lookup throws. After a failure the field stays null, so the next call looks it up again.
         */
        static boolean isBrightnessSupported()
        {
            boolean isBrightnessSupported = true;
            if (buttonBrightnessField == null)
            {
                try
                {
                    Class<?> layoutParamsCls = Class.forName("android.view.WindowManager$LayoutParams");
                    buttonBrightnessField = layoutParamsCls.getField("buttonBrightness");
                }
                catch (ClassNotFoundException e)
                {
                    isBrightnessSupported = false;
                    e.printStackTrace();
                }
                catch (NoSuchFieldException e)
                {
                    isBrightnessSupported = false;
                    e.printStackTrace();
                }
            }

            return isBrightnessSupported;
        }

        /**
         * Does nothing while the field is null, so isBrightnessSupported must have found it first;
         * reflection errors from setFloat are printed and ignored.
         */
        static void setButtonBrightness(WindowManager.LayoutParams layoutParams, float brightness)
        {
            if (buttonBrightnessField != null)
            {
                try
                {
                    buttonBrightnessField.setFloat(layoutParams, brightness);
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
                catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }


}
