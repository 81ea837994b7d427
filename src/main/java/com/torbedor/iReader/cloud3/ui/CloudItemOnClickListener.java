/*
 * Handles a click on a reserved-book row. In selection mode it toggles the item's selection and
 * updates the checkbox. Otherwise it notifies the selection listener, opens the item's bookUrl
 * through PageRouter, and sends a "bk" click analytics event for the reservation tab.
 */
package com.torbedor.iReader.cloud3.ui;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.cloud3.vo.CloudSection;
import com.torbedor.iReader.plugin.dync.PageRouter;

class CloudItemOnClickListener implements View.OnClickListener {
	final CloudSection.CloudSectionItem item;
	final CloudBaseAdapter.ViewHolder holder;
	final CloudBookAdapter adapter;

	CloudItemOnClickListener(CloudBookAdapter adapter, CloudSection.CloudSectionItem item, CloudBaseAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (adapter.selectionLocked) {
			adapter.toggleSelection(item);
			// The checkbox is set from mSelect right after toggling so the row shows the item's
			// new state.
			holder.selectBox.setChecked(item.mSelect);
		} else {

            if (adapter.selectionListener != null) {
                // This notification happens before the presenter check, so it fires even when no
                // page can be opened.
                adapter.selectionListener.onItemTapped(v);
            }
			
			if(adapter.presenter == null || adapter.presenter.getView() == null)return;
			PageRouter.openUrl(adapter.presenter.getView().getActivity(),item.bookUrl,null);
			//埋点，"我的书籍"页面书籍点击
			ArrayMap<String, String> map = new ArrayMap<>();
			map.put("page_type","my_book");
			map.put("page_name","我的书籍");
			map.put("page_key","");
			map.put("cli_res_type", "bk");
			map.put("cli_res_name", item.name);
			map.put("cli_res_id", item.id);
			// If no position tag is set, String.valueOf of a null Object records "null".
			map.put("cli_res_pos", String.valueOf(v.getTag(R.id.cloud_item_position)));
			map.put("block_type","tab");
			map.put("block_name","预定");
			map.put("block_id","");
			map.put("block_pos","3");
			BEvent.clickEvent(map,true,null);
		}
	}
}
