/*
 * Keeps the folder title in step with the folder pager: each page selection shows the class name
 * at that index and rebinds the current folder, while the scroll callbacks do nothing.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.support.v4.view.ViewPager;

class BookShelfPageChangeListener implements ViewPager.OnPageChangeListener {
		final BookShelfFragment fragment;

		BookShelfPageChangeListener(BookShelfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onPageSelected(int position) {
			// classNames is read by pager position, so it needs an entry for every page.
			fragment.folderNameText.setText((CharSequence) fragment.classNames.get(position));
            fragment.bindCurrentFolder();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}
