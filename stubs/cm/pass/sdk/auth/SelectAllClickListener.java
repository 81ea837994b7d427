// Stand-in for the China Mobile passport SDK's loading dialog shown during an implicit login.
package cm.pass.sdk.auth;

import android.app.ProgressDialog;
import android.content.Context;

class SelectAllClickListener extends ProgressDialog {
    SelectAllClickListener(Context context) {
        super(context);
        setMessage("Logging in…");
        setCancelable(true);
    }
}
