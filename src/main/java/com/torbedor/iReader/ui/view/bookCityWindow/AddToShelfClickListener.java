/*
 * Runs the add-to-shelf action for the recommendation popup's confirm button. It reads the Boolean
 * tag on each of the three check images and runs the stored action command of each checked book
 * through one new JavascriptAction. It then hands the window to complete() and logs a click event.
 * Each tag is cast to boolean with no null check, so it relies on BookShelfRecommendWindow setting
 * a tag on all three check images before it wires this listener.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.tools.Util;

import java.util.Map;

class AddToShelfClickListener implements View.OnClickListener {

    final BookShelfRecommendWindow window;
    final ImageView leftCheck;
    final ImageView middleCheck;
    final ImageView rightCheck;
    final BookWindowData data;

    AddToShelfClickListener(BookShelfRecommendWindow window, ImageView leftCheck, ImageView middleCheck,
                            ImageView rightCheck, BookWindowData data) {
        this.window = window;
        this.leftCheck = leftCheck;
        this.middleCheck = middleCheck;
        this.rightCheck = rightCheck;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // When Util.inQuickClick returns true, the tap is dropped before anything is read or run.
        if (Util.inQuickClick()) {
            return;
        }

        boolean leftChecked = (boolean)leftCheck.getTag();
        boolean middleChecked = (boolean)middleCheck.getTag();
        boolean rightChecked = (boolean)rightCheck.getTag();

        // 都没有选中
        if (!leftChecked && !middleChecked && !rightChecked) {
            return;
        }
        // 无网络
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.online_net_error_tip);
            return;
        }

        final JavascriptAction mJsAction = new JavascriptAction();
        // 第一本
        if (data.books.size() > 0 && leftChecked) {
            mJsAction.do_command(data.books.get(0).action);
        }
        // 第二本书
        if (data.books.size() > 1 && middleChecked) {
            mJsAction.do_command(data.books.get(1).action);
        }
        // 第三本书
        if (data.books.size() > 2 && rightChecked) {
            mJsAction.do_command(data.books.get(2).action);
        }

        // complete() is called only after the commands are dispatched. It is still reached when
        // none ran because the list was shorter than the checked slots.
        window.complete();

        // Uses the same page, block type and block name keys as the exposure and close events;
        // cli_res_type tells this join action apart.
        Map map = new ArrayMap();
        map.put("page_type", "bookshelf");
        map.put("cli_res_type", "join_bookshelf");
        map.put("block_type", "window");
        map.put("block_name", "\u4e66\u67b6\u63a8\u8350\u4e66\u7c4d\u5f39\u7a97");

        BEvent.clickEvent(map, true, null);

    }
}
