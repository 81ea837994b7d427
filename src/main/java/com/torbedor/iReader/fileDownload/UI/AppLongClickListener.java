/*
 * Logs a press_app event for the long-pressed task and opens its task menu.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class AppLongClickListener implements View.OnLongClickListener
{
    final ActivityDownload.TaskViewHolder holder;

    AppLongClickListener(ActivityDownload.TaskViewHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v)
    {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("app_name",this.holder.task.pluginName);
        arrayMap.put("pos","\u4e0b\u8f7d\u7ba1\u7406/\u6e38\u620f\u4e2d\u5fc3");
        BEvent.event("press_app",arrayMap);
        this.holder.owner.showTaskMenu(this.holder.task);
        // Returning true consumes the long press, so the view does not also deliver a click.
        return true;
    }
}
