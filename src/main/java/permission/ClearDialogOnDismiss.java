/*
 * Dismiss listener for showPermissionDialog that drops the shared PermissionUtils.dialog, so the
 * next dialog request builds a new controller.
 */
package permission;

import android.content.DialogInterface;

import com.torbedor.iReader.ui.view.widget.dialog.IDismissListener;

final class ClearDialogOnDismiss implements IDismissListener {

    @Override
    public void onDismiss(DialogInterface dialogInterface, Object object) {
        PermissionUtils.dialog = null;
    }
}
