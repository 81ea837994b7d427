/*
 * Subclasses the reader settings screen so it shows the PDF settings fragment.
 */
package com.torbedor.iReader.PDF.ui;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.setting.ui.FragmentSettingPDF;

public class ActivitySettingPDF extends ActivityReaderSetting {
    @Override
    public void addPdfSettingFragment(String tag) {
        fragmentTransaction = getFragmentManager().beginTransaction();
        // The tag argument is not used; the fragment is always registered under "pdf".
        fragmentTransaction.add(R.id.activity_setting, new FragmentSettingPDF(), "pdf");
        fragmentTransaction.commit();
    }

}
