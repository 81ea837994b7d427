/*
 * Opens a detail page for a clicked theme and logs the click. In multi-window mode it only shows a
 * limit toast. Otherwise it fills a Bundle with the theme's name, its preview image list and, when
 * present, its download file path, starts a ThemeDetailFragment through the activity's cover
 * fragment manager, and records a click event for the theme.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.fileDownload.ThemeAdapter;
import com.torbedor.iReader.ui.fragment.ThemeDetailFragment;

import java.util.ArrayList;

class ThemeItemClickListener implements ThemeAdapter.OnItemClickListener
{
    final ActivitySkin activity;

    ThemeItemClickListener(ActivitySkin activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int position, FileProperty bean)
    {
        if (APP.isInMultiWindowMode)
        {
            APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
            return;
        }
        Bundle bundle = new Bundle();
        ArrayList list = this.activity.parsePreviewImages(bean.previewImg, position);

        bundle.putString("title", bean.pluginName);
        bundle.putStringArrayList("url", list);
        // Themes without downloadInfo get no filePath key in the bundle.
        if (bean.downloadInfo != null)
        {
            String filePath = bean.downloadInfo.filePath;
            bundle.putString("filePath", filePath);
        }
        // The fragment is stored on the activity in themeDetailFragment before it is started, so
        // the activity holds a reference to the page it opened.
        this.activity.themeDetailFragment = ThemeDetailFragment.newInstance(bundle);
        this.activity.getCoverFragmentManager().startFragment(this.activity.themeDetailFragment);

        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("page_type","theme_setting");
        arrayMap.put("page_name","\u4e3b\u9898\u8bbe\u7f6e");
        arrayMap.put("cli_res_type","theme");
        arrayMap.put("cli_res_name",bean.pluginName);
        BEvent.clickEvent(arrayMap,true,null);
    }
}
