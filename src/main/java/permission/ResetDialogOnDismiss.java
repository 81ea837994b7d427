/*
 * Dismiss listener for the tips dialog that clears PermissionUtils.dialog, so a later
 * showPermissionTips call creates a fresh controller.
 */
package permission;

import android.content.DialogInterface;

import com.torbedor.iReader.ui.view.widget.dialog.IDismissListener;

final class ResetDialogOnDismiss implements IDismissListener {

    @Override
    public void onDismiss(DialogInterface dialogInterface, Object object) {
        PermissionUtils.dialog = null;
    }
}
