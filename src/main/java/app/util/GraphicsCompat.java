/*
 * Offers three graphics calls, setting a view background, reconfiguring a bitmap and reading a
 * bitmap's allocation size, that are reached through reflection instead of being called directly.
 * Each public method forwards to a nested helper that looks up the platform method by name on
 * first use, stores the Method in a static field and invokes it. When the lookup or the call
 * fails, the result is false, or -1 for the byte count.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.reflect.Method;

public class GraphicsCompat {

	public static boolean setViewBackground(View view, Drawable background) {
		return ViewReflection.setBackground(view, background);
	}

	public static boolean reconfigureBitmap(Bitmap bitmap, int width, int height, Bitmap.Config config) {
		return BitmapReflection.reconfigure(bitmap, width, height, config);
	}

	public static int getBitmapAllocationByteCount(Bitmap bitmap) {
		return BitmapReflection.getAllocationByteCount(bitmap);
	}
	
	// Private classes

	private static class BitmapReflection {

		/**
		 * Null until a lookup succeeds; once set, later calls skip reflection entirely.
		 */
		private static Method reconfigureMethod;

		private static Method allocationByteCountMethod;

		/**
		 * Both Bitmap methods are resolved in one pass, so getAllocationByteCount depends on this
		 * same check; a failed lookup prints the trace and returns false, and the next call tries
		 * again.
		 */
		static boolean isReconfigureAvailable() {
			if (reconfigureMethod == null) {
				try {
					Class<?> clazz = Class.forName("android.graphics.Bitmap");
					reconfigureMethod = clazz.getMethod("reconfigure", new Class[] { Integer.TYPE, Integer.TYPE, Bitmap.Config.class });
					allocationByteCountMethod = clazz.getMethod("getAllocationByteCount", new Class[] {});
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					return false;
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}

		static boolean reconfigure(Bitmap bitmap, int width, int height, Bitmap.Config config) {
			if (isReconfigureAvailable()) {
				try {
					// Any invocation failure is swallowed and reported as false, so callers cannot
					// tell a missing method from a failed call.
					reconfigureMethod.invoke(bitmap, new Object[] { width, height, config });
					return true;
				} catch (Exception e) { /* ignore */}
			}
			return false;
		}

		static int getAllocationByteCount(Bitmap bitmap) {
			// Stays -1 when the method is unavailable or the invocation throws.
			int result = -1;
			if (isReconfigureAvailable()) {
				try {
					result = (Integer) allocationByteCountMethod.invoke(bitmap, new Object[] {});
				} catch (Exception e) { /* ignore */}
			}
			return result;
		}

	}

	private static class ViewReflection {

		private static Method setBackgroundMethod;

		static boolean isSetBackgroundAvailable() {
			if (setBackgroundMethod == null) {
				try {
					Class<?> clazz = Class.forName("android.view.View");
					setBackgroundMethod = clazz.getMethod("setBackground", new Class[] { Drawable.class });
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					return false;
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}

		static boolean setBackground(View view, Drawable drawable) {
			if (isSetBackgroundAvailable()) {
				try {
					// Returns true only when the reflective call completed without throwing.
					setBackgroundMethod.invoke(view, new Object[] { drawable });
					return true;
				} catch (Exception e) { /* ignore */}
			}
			return false;
		}

	}

}
