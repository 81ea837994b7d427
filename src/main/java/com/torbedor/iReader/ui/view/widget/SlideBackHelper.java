package com.torbedor.iReader.ui.view.widget;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Turns an activity's window translucent while it is swiped away (so the screen below shows) and
 * opaque again. The platform keeps these calls hidden, so they are reached by reflection; where
 * that fails the window stays as it is.
 */
public final class SlideBackHelper {

    private SlideBackHelper() {
    }

    public static void convertFromTranslucent(Activity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void convertToTranslucent(Activity activity) {
        try {
            Class<?> callback = Class.forName("android.app.Activity$TranslucentConversionListener");
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", callback,
                    Class.forName("android.app.ActivityOptions"));
            method.setAccessible(true);
            method.invoke(activity, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
