/*
 * Handles the buy label on a reserved book. It opens the item's buyUrl through PageRouter in the
 * presenter view's activity, stores the item as that view's pendingItem, and sends a click
 * analytics event for the reservation tab.
 */
package com.torbedor.iReader.cloud3.ui;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.cloud3.vo.CloudSection;
import com.torbedor.iReader.plugin.dync.PageRouter;

/**
 * 
 * 预订的书籍点击“购买”按钮回调
 *
 */
class CloudBuyClickListener implements View.OnClickListener {
	final CloudSection.CloudSectionItem item;
	final CloudBookAdapter adapter;

	CloudBuyClickListener(CloudBookAdapter adapter, CloudSection.CloudSectionItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Without a presenter or view, nothing happens, and no analytics event is sent either.
		if(adapter.presenter == null || adapter.presenter.getView() == null)return;
		PageRouter.openUrl(adapter.presenter.getView().getActivity(),item.buyUrl,null);
		adapter.presenter.getView().pendingItem = item;
		//埋点，"我的书籍"页面点击购买
		ArrayMap<String, String> map = new ArrayMap<>();
		map.put("page_type","my_book");
		map.put("page_name","我的书籍");
		map.put("page_key","");
		map.put("cli_res_type", "buy");
		map.put("cli_res_name", item.name);
		map.put("cli_res_id", item.id);
		// The row position comes from a view tag; if no tag is set, String.valueOf of a null
		// Object yields "null".
		map.put("cli_res_pos", String.valueOf(v.getTag(R.id.cloud_item_position)));
		map.put("block_type","tab");
		map.put("block_name","预定");
		map.put("block_id","");
		map.put("block_pos","3");
		BEvent.clickEvent(map,true,null);
	}
}
