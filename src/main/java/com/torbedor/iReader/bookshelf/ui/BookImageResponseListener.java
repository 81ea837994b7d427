/*
 * Handles a cover image delivered by the image cache for one shelf slot of a BookImageView:
 * invalid bitmaps and errors are ignored, and a valid bitmap is applied to the slot.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class BookImageResponseListener implements ImageListener {
	final int position;
	final BookImageView view;

	BookImageResponseListener(BookImageView view, int position) {
		this.view = view;
		this.position = position;
	}

	@Override
	public void onResponse(ImageContainer response, boolean isImmediate) {
		if (BitmapUtil.isInvalid(response.mBitmap)) {
			return;
		}
		BookInfo2 info = null;
		// 位置 10 取第 0 个位置的书籍信息
		if (position == 10) {
			info = view.getBook(0);
		} else {
			info = view.getBook(position);
		}
		// The cache key must equal the current book's cover URL, so a response that arrives after
		// the slot shows another book is dropped.
		if (response != null && response.mCacheKey != null && info != null && response.mCacheKey.equals(info.coverUrl) && !BitmapUtil.isInvalid(response.mBitmap)) {
			view.setCoverBitmap(position, response.mBitmap, true);
		}
	}

	@Override
	public void onErrorResponse(ErrorVolley error) {
	}
}
