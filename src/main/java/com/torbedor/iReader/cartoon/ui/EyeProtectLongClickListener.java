/*
 * A long press on the eye-protection button closes the brightness window and opens the
 * eye-protection settings screen with a push-left transition.
 */
package com.torbedor.iReader.cartoon.ui;

import android.content.Intent;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.WindowReadBright;

class EyeProtectLongClickListener implements View.OnLongClickListener {
    final ActivityCartoon activity;
    final WindowReadBright bright;

    EyeProtectLongClickListener(ActivityCartoon a, WindowReadBright b) {
        activity = a;
        bright = b;
    }

    @Override
    public boolean onLongClick(View v) {
        // The window is dismissed through the activity's control, using the brightness window's
        // id, before the settings activity starts.
        activity.mControl.dissmiss(bright.getId());
        Intent intent = new Intent(activity, ActivitySettingProtectEyes.class);
        APP.startActivity(intent);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);

        // Returning false leaves the long click unconsumed, so the view may still go on to treat
        // the touch as a click.
        return false;
    }
}
