/*
 * Runnable that dismisses the given window control with the argument 900000000 when run, and does
 * nothing if the control is null.
 */
package app.eltetro;

import com.torbedor.iReader.ui.window.WindowControl;

class WindowDismissRunnable implements Runnable {

  final FeeActivityCallback callback;
  final WindowControl control;

  WindowDismissRunnable(FeeActivityCallback callback, WindowControl control) {
    this.callback = callback;
    this.control = control;
  }

  @Override public void run() {
    if (control != null) {
      control.dissmiss(900000000);
    }
  }
}
