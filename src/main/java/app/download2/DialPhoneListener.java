/*
 * Dialog footer listener that opens the phone dialer, prefilled with the stored number, when the
 * footer event code is 11; it ignores every other code.
 */
package app.download2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class DialPhoneListener implements IDefaultFooterListener {
	final String phoneNumber;
	final Activity activityRef1;
	DialPhoneListener(final String phoneNumber, 
                        final Activity activity) {
            
        this.phoneNumber = phoneNumber;
        this.activityRef1 = activity;
    }
    @Override
	public void onEvent(int what, Object arg) {
		if(what == 11) {
			Intent call = new Intent();
			call.setAction(Intent.ACTION_DIAL);
			call.setData(Uri.parse("tel:" + phoneNumber));
			// resolveActivity returns null when no installed app handles ACTION_DIAL. Checking
			// first shows a toast instead of letting startActivity throw
			// ActivityNotFoundException.
			if (call.resolveActivity(activityRef1.getPackageManager()) != null) {
				activityRef1.startActivity(call);
				
				Util.overridePendingTransition(activityRef1, R.anim.push_left_in, R.anim.push_left_out);
			} else {
				APP.showToast(R.string.telphone_null);
			}
		}

	}
}
