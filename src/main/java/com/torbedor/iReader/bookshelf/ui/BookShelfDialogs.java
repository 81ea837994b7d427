/*
 * Builds the bookshelf's folder-name and delete-confirmation dialogs through the hosting
 * ActivityBase's AlertDialogController. Each method first sets a wrapper listener on the
 * controller, either EditFolderNameListener or DeleteConfirmListener, and then shows the dialog.
 * As a result, button events reach the caller's IDefaultFooterListener only after the wrapper has
 * checked the name or attached the checkbox state. When the activity or context passed in is not
 * an ActivityBase, no dialog is shown and the listener is never called.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.helper.EditDialogHelper;

public class BookShelfDialogs {
	public static void showFolderNameDialog(Activity act, String defText, IDefaultFooterListener listener) {
		if (act instanceof ActivityBase) {
			AlertDialogController alertController = ((ActivityBase) act).getAlertDialogController();
			EditText edtit = EditDialogHelper.getView(act, APP.getString(R.string.add_new_folder_name_hint_text), 10);
			alertController.setListenerResult(new EditFolderNameListener(act, edtit, listener));
			alertController.showDialog(act, edtit, defText);
			// Posted rather than run directly, so the cursor and keyboard request happen in a
			// later pass of the handler, after showDialog has returned.
			APP.getCurrHandler().post(new ShowKeyboardRunnable(edtit, act));
		}
	}

	public static void showDeleteDialog(Context context, String titile, String text, String left, String right, IDefaultFooterListener deleteFileListener) {
		if (context instanceof ActivityBase) {
			AlertDialogController alertController = ((ActivityBase) context).getAlertDialogController();

			ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alert_delete_base, null);
			Util.applyAlertDialogCenterMargin(viewGroup);
			// An empty or null text leaves the layout's own message in place.
			if (!TextUtils.isEmpty(text)) {
				TextView msg = (TextView) viewGroup.findViewById(R.id.delete_source_show);
				msg.setText(text);
			}
			CheckBox chPath = (CheckBox) viewGroup.findViewById(R.id.delete_source_checkbox);
			alertController.setListenerResult(new DeleteConfirmListener(deleteFileListener, chPath));
			alertController.showDialog(context, viewGroup, titile, left, right, true);
		}
	}

	public static void showDefaultDeleteDialog(Context context, String titile, String text, IDefaultFooterListener deleteFileListener) {
		// Uses the app's cancel and OK strings as the left and right buttons.
		showDeleteDialog(context, titile, text, APP.getString(R.string.btn_cancel), APP.getString(R.string.btn_ok), deleteFileListener);
	}
}
