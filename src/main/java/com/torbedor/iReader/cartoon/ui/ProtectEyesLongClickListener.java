/*
 * Handles long presses in the more-options window. Only a view tagged PROTECT_EYES acts: it closes
 * that window through the reader's control, then starts the protect-eyes settings screen with a
 * push-left transition.
 */
package com.torbedor.iReader.cartoon.ui;

import android.content.Intent;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.WindowPdfReadMore;

/**
 * Long press on the protect-eyes button opens the protect-eyes settings.
 */
class ProtectEyesLongClickListener implements View.OnLongClickListener {

    final ActivityCartoon reader;
    final WindowPdfReadMore more;

    ProtectEyesLongClickListener(ActivityCartoon reader, WindowPdfReadMore more) {
        this.reader = reader;
        this.more = more;
    }

    @Override
    public boolean onLongClick(View v) {
        String tag = (String) v.getTag();
        if ("PROTECT_EYES".equals(tag)) {
            // Closes the window by its id before the new screen starts.
            reader.mControl.dissmiss(more.getId());
            APP.startActivity(new Intent(reader, ActivitySettingProtectEyes.class));
            Util.overridePendingTransition(reader, R.anim.push_left_in, R.anim.push_left_out);
        }
        // Returns false even when handled, so the long press counts as not consumed.
        return false;
    }
}
