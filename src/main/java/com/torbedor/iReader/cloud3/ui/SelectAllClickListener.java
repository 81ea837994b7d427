/*
 * Handles the top edit bar in edit mode. Tag 1 toggles between selecting every item and clearing
 * the selection, tag 2 leaves edit mode, and a missing tag becomes -1 and does nothing.
 */
package com.torbedor.iReader.cloud3.ui;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class SelectAllClickListener implements View.OnClickListener {
    final EditModeLongClickListener owner;
    final CloudBaseAdapter adapter;

    SelectAllClickListener(EditModeLongClickListener owner, CloudBaseAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int tag = (v.getTag() == null) ? -1 : (int) v.getTag();
        if (tag == 1) {
            // When the adapter's item count equals the fragment's selectedCount, every item counts
            // as selected and the selection is cleared. Otherwise all items are selected and a
            // select_all click event is recorded; clearing records no event.
            if (adapter.getCount() == owner.fragment.selectedCount) {
                adapter.clearSelection();
            } else {
                adapter.selectAll();
                ArrayMap<String, String> args = new ArrayMap<>();
                args.put("page_type", "my_book");
                args.put("page_name", "我的书籍");
                args.put("page_key", "");
                args.put("cli_res_type", "select_all");
                args.put("block_type", "tab");
                args.put("block_name", owner.fragment.pagerAdapter.getPageTitle(owner.fragment.getCurrentPage()).toString());
                args.put("block_id", "");
                args.put("block_pos", String.valueOf(owner.fragment.getCurrentPage() + 1));
                BEvent.clickEvent(args, true, null);
            }
        }
        // to exit edit mode
        else if (tag == 2) {
            owner.fragment.exitEditMode(adapter);
        }
    }
}
