/*
 * Handles clicks on the idea dialog's close button and permission row, telling them apart by
 * identity against the dialog's fields.
 */
package com.torbedor.iReader.idea;

import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.HashMap;

class IdeaClickListener implements View.OnClickListener {

	final IdeaDialog dialog;

	IdeaClickListener(IdeaDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Any click on either view first hides a visible tip bar.
		if (dialog.tipLayout != null && dialog.tipLayout.getVisibility() == View.VISIBLE) {
			dialog.tipLayout.setVisibility(View.INVISIBLE);
		}
		if (v == dialog.closeButton) {
			dialog.onCloseRequested();
		} else if (v == dialog.permissionLayout) {
			// Flips private/public, redraws the row, and logs privState with tg "1" for private
			// and "0" for public.
			dialog.forSelf = !dialog.forSelf;
			dialog.refreshPermission();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("tg", dialog.forSelf ? "1" : "0");
			BEvent.event("privState", hashMap);
		}
	}
}
