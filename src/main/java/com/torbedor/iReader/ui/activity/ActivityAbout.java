/*
 * Shows the app's about screen: a version line and five tappable rows that all report to one
 * shared ListenerSlideText. onCreate inflates the layout before any view lookup and fills the
 * version text. It then binds each row, gives it a title, a value and a trailing icon, and hides
 * the DG configuration row. finish adds a slide-right transition.
 */
package com.torbedor.iReader.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

public class ActivityAbout extends ActivityBase
{
    Line_SlideText legalProvisionItem;
    Line_SlideText serviceHotlineItem;
    Line_SlideText networkDiagnoseItem;
    Line_SlideText privacyPolicyItem;
    // DG环境配置
    Line_SlideText dgConfigItem;

    /**
     * Built during field initialization with this activity, so it already exists when onCreate
     * attaches it to the rows.
     */
    private ListenerSlideText listener = new AboutSlideClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        showVersionInfo();

        legalProvisionItem = (Line_SlideText) findViewById(R.id.about_legal_provision);
        serviceHotlineItem = (Line_SlideText) findViewById(R.id.about_service_hotline);
        networkDiagnoseItem = (Line_SlideText) findViewById(R.id.about_network_diagnose);
        privacyPolicyItem = (Line_SlideText) findViewById(R.id.about_privacy_policy);
        dgConfigItem = (Line_SlideText) findViewById(R.id.about_dg_config);

        legalProvisionItem.setSlideListener(listener);
        serviceHotlineItem.setSlideListener(listener);
        networkDiagnoseItem.setSlideListener(listener);
        privacyPolicyItem.setSlideListener(listener);
        dgConfigItem.setSlideListener(listener);

        // Only the service hotline row shows a value, the telephone string; the other rows pass an
        // empty value.
        legalProvisionItem.setTitleAndValue(APP.getString(R.string.about_legal_provision), "");
        serviceHotlineItem.setTitleAndValue(APP.getString(R.string.about_service_hotline), APP.getString(R.string.about_telphone));
        networkDiagnoseItem.setTitleAndValue(APP.getString(R.string.diagnose_network_button), "");
        privacyPolicyItem.setTitleAndValue(APP.getString(R.string.privacy_policy), "");
        dgConfigItem.setTitleAndValue("DG环境配置", "");

        legalProvisionItem.setValueDrawable(R.drawable.arrow_next);
        serviceHotlineItem.setValueDrawable(R.drawable.icon_phone);
        networkDiagnoseItem.setValueDrawable(R.drawable.arrow_next);
        privacyPolicyItem.setValueDrawable(R.drawable.arrow_next);
        dgConfigItem.setValueDrawable(R.drawable.arrow_next);

        // The DG row is fully wired but set to GONE, so it takes no space and cannot be tapped.
        dgConfigItem.setVisibility(View.GONE);
    }

    @Override
    public void assembleToolbar()
    {
        mToolbar.setTitle(R.string.about_back_title);
    }

    private void showVersionInfo()
    {
        TextView textView = (TextView) findViewById(R.id.aboutVersion);
        // Kept only if the package lookup below throws.
        String versoin = Device.APP_UPDATE_VERSION; // 默认版本号
        PackageManager pm = getPackageManager();
        try
        {
            // On NameNotFoundException the trace is printed and the default version is kept.
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versoin = packageInfo.versionName;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.about_version)).append("：").append(versoin);
        sb.append(" (");

        // The resulting text has the form label：versionName (BUILD_INFO,romId), or drops the comma
        // part when the ROM id is empty.
        if(!StringUtil.isEmpty(DeviceInfor.getRomId()))
        {
            sb.append(Device.BUILD_INFO + "," + DeviceInfor.getRomId());
        }
        else
            sb.append(Device.BUILD_INFO);

        sb.append(")");

        textView.setText(sb.toString());
    }

    @Override
    public void finish()
    {
        super.finish();
        // Called right after super.finish so that the exit uses the push-right animations.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

}
