/*
 * Shows a rename dialog as soon as it is constructed: an edit box prefilled with baseName, a
 * result listener on the activity's alert controller, and a keyboard task posted to the current
 * handler. The entered text is handled by FileRenameListener, which is given this dialog and the
 * edit box.
 */
package com.torbedor.iReader.local.fileindex;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.helper.EditDialogHelper;

public class RenameDialog {
	Context context;
	String path;
	String name;
	String baseName;
	RenameCallback listener;

	/**
	 * showRenameDialog passes the parent directory as name and the name without extension as
	 * baseName; the constructor shows the dialog immediately.
	 */
	public RenameDialog(Context context, String path, String name, String baseName, RenameCallback listener) {
		super();
		this.context = context;
		this.path = path;
		this.name = name;
		this.baseName = baseName;
		this.listener = listener;
		showDialog();
	}

	public interface RenameCallback {
		void onRenamed(String newPath);
	}

	private void showDialog() {
		// If any of these strings is missing, no dialog is shown and the callback is never called.
		if (path == null || name == null || baseName == null) {
			return;
		}
		// context must be both an ActivityBase and an Activity, or these casts throw.
		AlertDialogController controller = ((ActivityBase) context).getAlertDialogController();

		Activity activity = (Activity) context;
		final EditText et = EditDialogHelper.getView(activity, 50);
		FileRenameListener defaultResultListener = new FileRenameListener(this,et);
		et.setText(baseName);// 默认加入名字输入框
		controller.setListenerResult(defaultResultListener); // 设置监听
		controller.showDialog(context, et, APP.getString(R.string.rename));
		// Posted rather than run here, so it runs on a later turn of the handler, after the dialog
		// has been shown.
		APP.getCurrHandler().post(new ShowRenameKeyboardTask(this,et));

	}

}
