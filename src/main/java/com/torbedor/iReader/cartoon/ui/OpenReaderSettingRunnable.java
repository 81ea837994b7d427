/*
 * When run, opens the reader settings screen with setting_type "cartoon" and plays the push-left
 * transition.
 */
package com.torbedor.iReader.cartoon.ui;

import android.content.Intent;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.tools.Util;

/**
 * 打开阅读操作界面
 */
class OpenReaderSettingRunnable implements Runnable {

    final ActivityCartoon reader;

    OpenReaderSettingRunnable(ActivityCartoon reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        Intent intent = new Intent(reader, ActivityReaderSetting.class);
        intent.putExtra("setting_type", "cartoon");
        reader.startActivity(intent);
        // Must follow startActivity so the transition applies to the screen just launched.
        Util.overridePendingTransition(reader, R.anim.push_left_in, R.anim.push_left_out);
    }
}
