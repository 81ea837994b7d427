/*
 * Handles taps on the bottom edit bar in edit mode. The tapped view's integer tag picks the
 * action, and each action also sends a click event with the current tab title and its 1-based
 * position.
 */
package com.torbedor.iReader.cloud3.ui;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class EditBarClickListener implements View.OnClickListener {
    final EditModeLongClickListener owner;
    final CloudBaseAdapter adapter;

    EditBarClickListener(EditModeLongClickListener owner, CloudBaseAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        //add to shelf
        int tag = (int) v.getTag();
        // Tag 2 runs the adapter's batch action with the fragment's pageChangeListener, tag 3
        // opens the delete dialog, and any other tag does nothing. The tag must be an Integer,
        // because unboxing a null tag throws.
        if (tag == 2) {
            adapter.onBatchAction(owner.fragment.pageChangeListener);
            ArrayMap<String, String> args = new ArrayMap<>();
            args.put("page_type", "my_book");
            args.put("page_name", "我的书籍");
            args.put("page_key", "");
            args.put("cli_res_type", "join_bookshelf");
            args.put("block_type", "tab");
            args.put("block_name", owner.fragment.pagerAdapter.getPageTitle(owner.fragment.getCurrentPage()).toString());
            args.put("block_id", "");
            // block_pos is the page index plus one, so page 0 is reported as 1.
            args.put("block_pos", String.valueOf(owner.fragment.getCurrentPage() + 1));
            BEvent.clickEvent(args, true, null);

        } else if (tag == 3) {
            adapter.showDeleteDialog();
            ArrayMap<String, String> args = new ArrayMap<>();
            args.put("page_type", "my_book");
            args.put("page_name", "我的书籍");
            args.put("page_key", "");
            args.put("cli_res_type", "delete");

            args.put("block_type", "tab");
            args.put("block_name", owner.fragment.pagerAdapter.getPageTitle(owner.fragment.getCurrentPage()).toString());
            args.put("block_id", "");
            args.put("block_pos", String.valueOf(owner.fragment.getCurrentPage() + 1));
            BEvent.clickEvent(args, true, null);
        }
    }
}
