/*
 * Handles a click on a font row based on the holder's fileProperty. A font of type 4096 is applied
 * at once by name; a status 4 download is applied from its file unless it is already selected;
 * status 5 is ignored; any other status is passed to FileDownloadManager.changeStatus once the
 * font directory exists. Each handled path logs a BEvent carrying the font's pluginName.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.tools.FILE;

class FontItemClickListener implements View.OnClickListener
{
    final ActivityAllFont.FontItemHolder holder;

    FontItemClickListener(ActivityAllFont.FontItemHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View view)
    {
        if (this.holder.fileProperty == null)
        {
            return;
        }
        // Type 4096 is checked before downloadInfo is read, so such a font is applied by
        // pluginName through applyFont without touching any download state.
        if (this.holder.fileProperty.type == 4096)
        {
            this.holder.owner.applyFont(this.holder.fileProperty.pluginName, this.holder.listType);
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("val", this.holder.fileProperty.pluginName);
            BEvent.event("use_font", arrayMap);
            return;
        }
        if (this.holder.fileProperty.downloadInfo.status == 5)
        {
            return;
        }
        String downloadPath = this.holder.fileProperty.downloadInfo.filePath;
        int downloadStatus = this.holder.fileProperty.downloadInfo.status;
        // status 4: the font file is fully downloaded
        if (downloadStatus == 4)
        {
            // Clicking the font already selected for this listType only logs font_in_use;
            // saveAndApply is not called again.
            if (this.holder.isSelectedFont(this.holder.fileProperty, this.holder.listType))
            {
                ArrayMap<String, String> arrayMap2 = new ArrayMap<>();
                arrayMap2.put("val", this.holder.fileProperty.pluginName);
                BEvent.event("font_in_use", arrayMap2);
            }
            else
            {
                this.holder.saveAndApply(downloadPath, this.holder.listType);
                ArrayMap<String, String> arrayMap3 = new ArrayMap<>();
                arrayMap3.put("val", this.holder.fileProperty.pluginName);
                BEvent.event("use_font", arrayMap3);
            }
        }
        else
        {
            switch (downloadStatus)
            {
                case 0:
                case 4:
                    BEvent.event("down_font", this.holder.fileProperty.pluginName);
                    break;
                case 1:
                    BEvent.event("suspend_down_font", this.holder.fileProperty.pluginName);
                    break;
                default:
                    BEvent.event("continue_down_font", this.holder.fileProperty.pluginName);
                    break;
            }
            // createDir may fail quietly, so isDirExist confirms the folder before the download is
            // touched; the event above is still logged when the folder cannot be made and the
            // toast is shown instead.
            FILE.createDir(PATH.getFontDir());
            if (FILE.isDirExist(PATH.getFontDir()))
            {
                FileDownloadManager.getInstance().changeStatus(downloadPath);
            }
            else
            {
                APP.showToast(this.holder.owner.getString(R.string.create_folder_fail));
            }
        }
    }
}
