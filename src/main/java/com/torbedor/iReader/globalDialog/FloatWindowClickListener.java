/*
 * Click handler for a floating-window image: it opens the jumpUrl of the GlobalDialogBean stored
 * as the view's tag, then reports one click event for each comma-separated page key in the host
 * bean's pageLocation that occurs inside the view's location tag. The host FloatImageListener
 * supplies both the fragment whose activity performs the navigation and the bean whose locations
 * are matched.
 */
package com.torbedor.iReader.globalDialog;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.globalDialog.bean.GlobalDialogBean;
import com.torbedor.iReader.plugin.dync.PageRouter;

import java.util.Arrays;
import java.util.List;

class FloatWindowClickListener implements View.OnClickListener {

    final FloatImageListener host;

    FloatWindowClickListener(FloatImageListener host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {//跳转逻辑
        GlobalDialogBean tag = (GlobalDialogBean) view.getTag();
        if (tag != null) {
            PageRouter.openUrl(host.fragment.getActivity(), tag.jumpUrl, null);
        }
        String locationTag = (String) view.getTag(R.id.global_dialog_location_tag);
        if (TextUtils.isEmpty(locationTag)) {
            return;
        }
        // Matching is by substring, e.g. pageLocation "shelf,store" against location tag
        // "store_top" emits one event with page_key "store"; if both keys matched, two events
        // would be sent.
        List<String> splitTag = Arrays.asList(host.bean.pageLocation.split(","));
        for (int i = 0; i < splitTag.size(); i++) {
            if (locationTag.contains(splitTag.get(i))) {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("page_type", "float_window");
                map.put("page_key", splitTag.get(i));
                map.put("cli_res_type", "float_window");
                map.put("cli_res_id", tag.actId);
                map.put("block_type", "float_window");
                map.put("block_name", "浮窗");
                map.put("block_id", String.valueOf(tag.id));
                BEvent.clickEvent(map, true, null);
            }
        }
    }
}
