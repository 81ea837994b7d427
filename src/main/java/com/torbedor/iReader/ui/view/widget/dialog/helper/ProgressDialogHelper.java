/*
 * Manages a single reusable progress dialog with a spinner and a message line. The dialog is built
 * once and kept; later shows only update its text, cancel flag and dismiss hook, and restyle it if
 * night mode changed since it was last styled. A registered cancel listener with its tag is
 * invoked once, under a lock, when the dialog is cancelled, then cleared. dismissDialog drops the
 * dialog so the next show builds a fresh one, while hide and release leave it in place.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.concurrent.locks.ReentrantLock;

public class ProgressDialogHelper {

	ZYDialog dialog;

	/**
	 * Serialises reading and clearing the cancel listener between onCancel and release.
	 */
	ReentrantLock lock = null;

	APP.ProgressCancelListener dialogListener;

	Object listenerTag;

	private TextView messageView;
	
	/**
	 * Records the night setting last applied to the dialog's view, so a reused dialog is restyled
	 * only when it differs.
	 */
	private boolean isNightMode  = false;

	private Context context;

	public ProgressDialogHelper(Context context) {

		this.context = context;

		lock = new ReentrantLock();
	}

	public void showDialog(String message, boolean isCanceledOnTouchOutside, final DialogInterface.OnDismissListener onDismissListener) {
		if (dialog != null) {
			// A new wrapper is installed on every reuse; it clears dialogListener before
			// forwarding, so a listener registered earlier does not outlive this showing.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialogListener = null;
					if(onDismissListener != null){
						onDismissListener.onDismiss(dialog);
					}
				}
			});
			// The flag named for touch-outside is what controls cancelability; touch-outside
			// cancelling is fixed off when the dialog is built.
			dialog.setCancelable(isCanceledOnTouchOutside);
			messageView.setText(message);
			if(isNightMode != ConfigMgr.getInstance().getGeneralConfig().mEnableNight){
				isNightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
				View view = dialog.getRootView();
				if (view != null) {
					if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
						view.setBackgroundResource(R.drawable.pop_list_shadow_neight);
					} else {
						view.setBackgroundResource(R.drawable.pop_list_shadow);
					}
					MaterialProgressBar materialProgressBar = ((MaterialProgressBar) view.findViewById(R.id.alert_progressBar_id));
					materialProgressBar.setProgressColor(Util.getNightColor(ThemeManager.getInstance().getColor(R.color.theme_color_font)));
				}
			}
			
		} else {
			isNightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
			// buildDialog also stores the new dialog in the field, so both paths reach show with a
			// non-null dialog.
			dialog = buildDialog(message, isCanceledOnTouchOutside, onDismissListener);
		}
		dialog.show();
	}

	public void showDialog(String message, DialogInterface.OnDismissListener onDismissListener) {
		this.showDialog(message, true, onDismissListener);
	}

	public ZYDialog buildDialog(String message, boolean isCanceledOnTouchOutside, DialogInterface.OnDismissListener onDismissListener) {

		// When a dialog already exists it is returned unchanged, and the message, flag and dismiss
		// listener given here are ignored.
		if (dialog == null) {
			dialog = ZYDialog.newDialog(context).setTheme(R.style.DialogFullScreen).setGravity(Gravity.CENTER).setUseAnimation(false).setWindowWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setBackgroundResource(R.color.transparent).setRadius(APP.getResources().getDimensionPixelSize(R.dimen.dialog_circle_radius)).setCanceledOnTouchOutside(false)
					.setCancelable(isCanceledOnTouchOutside).setRootView(createContentView(message)).setOnDismissListener(onDismissListener).create();
			try {
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						try {
							lock.lock();
							if (dialogListener != null) {
								dialogListener.onCancel(listenerTag);
								// Cleared after the call so a later cancel does not notify the
								// same listener twice.
								dialogListener = null;
							}
							lock.unlock();
						} catch (Exception e) {

						}
					}
				});
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean isKeyUsed = false;
						// Reacts to the back key's press only, not its release, and consumes it so
						// nothing else handles it.
						if (ProgressDialogHelper.this.dialog != null && (keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
							ProgressDialogHelper.this.dialog.cancel();
							isKeyUsed = true;
						}
						return isKeyUsed;
					}
				});
			} catch (Exception e) {

			}
		}
		return dialog;
	}

	public ZYDialog buildDialog(String message, DialogInterface.OnDismissListener onDismissListener) {
		return buildDialog(message, true, onDismissListener);
	}

	private void updateMessage(String message) {
		if (dialog != null && dialog.isShowing()) {
			messageView.setText(message);
		} else {
			// When nothing is showing, it shows the dialog as cancelable and with no dismiss
			// listener.
			this.showDialog(message, true, null);
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {

			dialog.dismiss();

		}
		// Nulling the reference makes the next show rebuild the view and messageView.
		dialog = null;
	}

	private ViewGroup createContentView(String message) {
		ViewGroup view = (ViewGroup) LayoutInflater.from(APP.getAppContext()).inflate(R.layout.base_text_progress, null);
		if(ConfigMgr.getInstance().getGeneralConfig().mEnableNight){
			view.setBackgroundResource(R.drawable.pop_list_shadow_neight);
		}else{
			view.setBackgroundResource(R.drawable.pop_list_shadow);
		}
		 MaterialProgressBar materialProgressBar = ((MaterialProgressBar) view.findViewById(R.id.alert_progressBar_id));
		 materialProgressBar.setProgressColor(Util.getNightColor(ThemeManager.getInstance().getColor(R.color.theme_color_font)));

		// messageView is rebound to each newly built layout, which is why updates go through this
		// field.
		messageView = (TextView) view.findViewById(R.id.alert_text_show_id);
		messageView.setTextColor(Util.getNightColor(APP.getResources().getColor(R.color.color_common_text_tertiary)));

		messageView.setText(message);
		return view;
	}

	public void release() {
		if (dialog != null) {
			try {
				lock.lock();

				// The dialog reference is kept, so a later show reuses the same instance.
				dialog.dismiss();
				dialogListener = null;
				listenerTag = null;
				lock.unlock();
			} catch (Exception e) {
			}
		}
	}

	public void show(String message) {
		try {

			// A null or empty message falls back to the standard loading text.
			if (message != null && !message.equals(""))
				updateMessage(message);
			else {
				updateMessage(APP.getString(R.string.tip_loading));
			}

		} catch (Exception e) {

		}
	}

	public void cancel() {
		if (dialog != null) {
			// Unlike hide, this goes through dialog.cancel(), the path the cancel listener
			// installed in buildDialog responds to.
			dialog.cancel();
		}
	}

	public void hide() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void setDialogListener(APP.ProgressCancelListener dialogListener, Object tag) {
		// The listener and its tag are stored as a pair; the tag is the argument onCancel passes
		// back.
		this.dialogListener = dialogListener;
		this.listenerTag = tag;
	}

	public boolean isDialogProgressShown() {
		return (dialog != null && dialog.isShowing());
	}

	public APP.ProgressCancelListener getDialogListener() {
		return dialogListener;
	}

}
