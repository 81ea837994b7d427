/*
 * Updates the edit-mode top and bottom bars when selection counts change. It stores in
 * mCurrentIndex which select-all state is shown, and the action click listener reads that value.
 * Nothing happens when the bottom bar is missing.
 */
package com.torbedor.iReader.ui.fragment;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class MessageSelectionListener implements MessageBaseFragment.OnCountsChangedListener {
	final MessageFragment fragment;

	MessageSelectionListener(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCountsChanged(int totalCount, int counts, int maxCount) {
		if (fragment.mBottomNavLayout != null) {
			// With nothing selected, the index is 0, the count reads 0 and the select-all button
			// is disabled.
			if (counts < 1) {
				fragment.mCurrentIndex = 0;
				fragment.mTopEditLayout.setCount(totalCount);
				fragment.mBottomNavLayout.setCountText(String.valueOf(0));
				fragment.mBottomNavLayout.setSelectAllText(APP.getString(R.string.public_select_all));
				fragment.mBottomNavLayout.getSelectAllView().setEnabled(false);
				return;
			}
			fragment.mTopEditLayout.setCount(totalCount);
			// The shown count is capped, so 1500 displays as 999.
			fragment.mBottomNavLayout.setCountText(String.valueOf(maxCount > 999 ? 999 : maxCount));

			// No selectable items leaves select all disabled, with index 1.
			if (maxCount == 0) { // 全选按钮置灰；{展示全选}
				fragment.mCurrentIndex = 1;
				fragment.mBottomNavLayout.setSelectAllText(APP.getString(R.string.public_select_all));
				fragment.mBottomNavLayout.getSelectAllView().setEnabled(false);
			} else if (counts == maxCount) { // 展示去除全选;  {全选状态}
				fragment.mCurrentIndex = 2;
				fragment.mBottomNavLayout.setSelectAllText(APP.getString(R.string.public_cancel_select_all));
				fragment.mBottomNavLayout.getSelectAllView().setEnabled(true);
			} else { // 展示全选;{有选中移除选择状态}
				fragment.mCurrentIndex = 3;
				fragment.mBottomNavLayout.setSelectAllText(APP.getString(R.string.public_select_all));
				fragment.mBottomNavLayout.getSelectAllView().setEnabled(true);
			}
		}
	}
}
