/*
 * Side index adapter whose findPosition maps a letter to the row of the matching label in the file
 * adapter set through setFileAdapter.
 */
package com.torbedor.iReader.local.fileindex;

import android.content.Context;

import java.util.ArrayList;

/**
 * 显示字母索引组成的跳转表
 */
public class LetterIndexAdapter extends SideIndexAdapter {
	private FileIndexAdapter adapter;

	public LetterIndexAdapter(Context context) {
		super(context);
	}

	@Override
	public int findPosition(String strWord) {
		if (adapter == null || adapter.getCount() <= 0) {
			return -1;
		}

		ArrayList<LocalFileItem> items = adapter.getItems();
		for (int i = 0; i < items.size(); i++) {
			LocalFileItem item = items.get(i);
			// The match ignores case and counts only label rows, e.g. "a" returns the index of the
			// label with letter 'A'; -1 if there is none.
			if (String.valueOf(item.indexLetter).equalsIgnoreCase(strWord)) {
				if (item.isHeader()) {
					return i;
				}
			}
		}

		return -1;
	}

	public void setFileAdapter(FileIndexAdapter adapter) {
		this.adapter = adapter;
	}
}
