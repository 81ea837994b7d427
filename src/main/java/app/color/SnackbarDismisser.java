/*
 * Removes the night-mode overlay from its window when the delayed auto-dismiss fires; the action
 * listener cancels it on tap.
 */
package app.color;

import android.view.WindowManager;
import android.widget.RelativeLayout;

final class SnackbarDismisser implements Runnable {
	final WindowManager windowManager;
	final RelativeLayout layout;

	SnackbarDismisser(WindowManager windowManager, RelativeLayout layout) {
		this.windowManager = windowManager;
		this.layout = layout;
	}

	@Override
	public void run() {
		windowManager.removeView(layout);
	}
}
