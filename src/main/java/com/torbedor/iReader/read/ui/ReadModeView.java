package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;

/**
 * The reading mode dialog's body: one row per mode, the mode in use marked.
 */
class ReadModeView extends LinearLayout {

    /** Hears the picked mode. */
    interface OnModeSelectListener {
        void onModeSelected(Config_Read.ReadMode mode);
    }

    ReadModeView(Context context, final OnModeSelectListener listener) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        String current = ConfigMgr.getInstance().getReadConfig().mReadMode;
        for (final Config_Read.ReadMode mode : Config_Read.ReadMode.values()) {
            TextView row = new TextView(context);
            row.setPadding(pad, pad, pad, pad);
            row.setText(mode.name());
            row.setSelected(mode.name().equals(current));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onModeSelected(mode);
                }
            });
            addView(row);
        }
    }
}
