/*
 * Shows a full-width dialog with one switch bound to the read config's setting for changing EPUB
 * fonts. Toggling it saves the setting, notifies global observers, refreshes the switch's content
 * description and shows a success toast.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.ToastUtil;

public class EpubSettingFontDilaog extends BaseDialog {

    SwitchCompat switchButton;

    public EpubSettingFontDilaog(Context context) {
        super(context, R.style.EpubSettingFontDilaog);
        getWindow().setWindowAnimations(R.style.Animation_menuAnim);
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_epub_font_setting);

        switchButton = (SwitchCompat) findViewById(R.id.switch_button);
        // The stored value is set before the listener is attached, so opening the dialog does not
        // save, notify or toast.
        switchButton.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont);
        switchButton.setOnCheckedChangeListener(checkedListener);

        // The description ends in on or off to match the current state; the listener rewrites it
        // on each toggle.
        Util.setContentDesc(switchButton, "epub_support_change_font/"+(ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont ? "on" : "off"));
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ConfigMgr.getInstance().getReadConfig().changeEpubFont(isChecked);
            GlobalObserver.getInstance().notifyEpubFontSwitchChange(isChecked);
            Util.setContentDesc(switchButton, "epub_support_change_font/"+(isChecked ? "on" : "off"));
            ToastUtil.showToast(R.string.set_success);
        }
    };
}
