/*
 * Runnable that, when run, scrolls the fragment's list so the item at the stored position sits
 * offset pixels below the list's top.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.annotation.SuppressLint;

/** 恢复书单详情页的滚动位置 */
class ScrollPositionRestorer implements Runnable {

	ScrollPositionRestorer(final BookListDetailFragment fragment2, int position2, int offset2) {
		this.fragment = fragment2;
		this.position = position2;
		this.offset = offset2;
	}

	/**
	 * Position and offset are fixed at construction, so running later applies those values, not
	 * the list's state at run time.
	 */
	final BookListDetailFragment fragment;
	final int position;
	final int offset;

	@Override
	@SuppressLint("NewApi")
	public void run() {
		fragment.listView.setSelectionFromTop(position, offset);
	}
}
