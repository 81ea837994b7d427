/*
 * Passes a checkbox click to the adapter's toggleSelection for the item captured when the row was
 * bound.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;

import com.torbedor.iReader.cloud3.vo.CloudSection;

class CloudCheckClickListener implements View.OnClickListener {
	final CloudSection.CloudSectionItem item;
	final CloudBookAdapter adapter;

	CloudCheckClickListener(CloudBookAdapter adapter, CloudSection.CloudSectionItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		adapter.toggleSelection(item);
	}
}
