/*
 * Handles a tap on the floating window's close button. It remembers the closed entry's id so
 * findFloatDialog skips it later. It fades the floating view out over 300 ms, and
 * FloatAnimationListener then removes it. It sends one close click event for each configured page
 * location that the tapped view's location string contains.
 */
package com.torbedor.iReader.globalDialog;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.globalDialog.bean.GlobalDialogBean;

import java.util.Arrays;
import java.util.List;

class FloatDeleteListener implements View.OnClickListener {
    final FloatImageListener parent;

    FloatDeleteListener(FloatImageListener floatImageListener) {
        this.parent = floatImageListener;
    }

    @Override
    public void onClick(View v) {
        GlobalDialogBean tagBean = (GlobalDialogBean) v.getTag();
        if (tagBean != null) {
            // Only one closed id is stored, so closing a different float overwrites it and lets
            // the earlier one match again.
            SPHelperTemp.getInstance().setInt(GlobalDialogMgr.SP_DELETED_FLOAT_ID, tagBean.id);
        }
        // The fade runs only while the view is attached; the actual removal waits for the
        // animation's end callback.
        if (this.parent.fragment.mFloatView.getParent() != null) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(300);
            animation.setAnimationListener(new FloatAnimationListener(this));
            this.parent.fragment.mFloatView.startAnimation(animation);
        }
        // FloatImageListener set this tag with buildLocationParam when it bound the float, for
        // example "target=T&key=K".
        String obj = (String) v.getTag(R.id.global_dialog_location_tag);
        if (!TextUtils.isEmpty(obj)) {
            String[] targetArray = this.parent.bean.pageLocation.split(",");
            List<String> list = Arrays.asList(targetArray);
            for (int i = 0; i < list.size(); i++) {
                // This is a substring test, so the part "target=T" matches both "target=T&key=K"
                // and "target=TX". Each matching part sends its own event.
                if (obj.contains((CharSequence) list.get(i))) {
                    ArrayMap<String, String> params = new ArrayMap();
                    params.put("page_type", "float_window");
                    params.put("page_key", list.get(i));
                    params.put("cli_res_type", "close");
                    params.put("cli_res_id", tagBean.actId);
                    params.put("block_type", "float_window");
                    params.put("block_name", "浮窗");
                    params.put("block_id", String.valueOf(tagBean.id));
                    BEvent.clickEvent(params, true, null);
                }
            }
        }
    }
}
