package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.cloud3.vo.CloudSection.CloudSectionItem;

/**
 * After a successful delete, cancels the presenter task for every item that is still selected,
 * then removes those items from the list and its sections.
 */
class DeleteRefreshRunnable implements Runnable {
	final DeleteResultCallback callback;

	DeleteRefreshRunnable(DeleteResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		// Items stay marked as selected until this point, which is what identifies the deleted
		// ones.
		if(callback.adapter.presenter != null){
			CloudSectionItem cloudBookInfo = null;
			for(int i = 0; i < callback.adapter.items.size(); ++i){
				cloudBookInfo = callback.adapter.items.get(i);
	    		if (cloudBookInfo.mSelect) {
					callback.adapter.presenter.cancelTask(cloudBookInfo);
				}
			}

		}
		for (int i = callback.adapter.items.size() - 1; i >= 0; --i) {
			CloudSectionItem item = callback.adapter.items.get(i);
			if (item.mSelect) {
				callback.adapter.items.remove(i);
				if (callback.adapter.presenter != null) {
					callback.adapter.presenter.removeSectionItem(item);
				}
			}
		}
		callback.adapter.notifyDataSetChanged();
		
		if (callback.adapter.selectionListener != null) {
			// Reports true when the adapter now holds no items.
			callback.adapter.selectionListener.onEmptyStateChanged(callback.adapter.items.size() == 0 ? true
					: false);
		}
	}
}
