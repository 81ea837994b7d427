/*
 * Folder variant of the shelf cell, whose height and content rectangle come from the cover sizes
 * inherited from BookImageView. The first measure with a positive width computes the folder
 * geometry into static fields; every later measure copies those values. As a result all folder
 * views share one layout.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class BookImageFolderView extends BookImageView {
	public BookImageFolderView(Context context) {
		super(context);
		// Field initializers run before the constructor body, so the 13dp default is always
		// replaced by 0 in both constructors.
		mFolderPadL = 0;
	}

	public BookImageFolderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFolderPadL = 0;
	}
	/**
	 * Shared geometry; -1 means not yet computed.
	 */
	public static int sFolderBottomY = -1;
	public static int sFolderTopY = -1;
	public static int sFolderH = -1;
	public static int sFolderCenterY = -1;
	public static int sFolderPadL = -1;
	protected Rect contentRect = null;
	protected int mFolderBottomY = -1;
	protected int mFolderTopY = -1;
	protected int mFolderH = -1;
	protected int mFolderCenterY = -1;
	protected int mFolderPadL = Util.dipToPixel2(APP.getAppContext(), 13);

	@Override
	protected boolean isFolder() {
		return true;
	}

	@Override
	protected float getTopPadding() {
		// Returns the shared value, which is -1 until some folder view has been measured with a
		// positive width.
		return sFolderPadL;
	}

	@Override
	protected Rect getContentRect() {
		return contentRect;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int temp = View.MeasureSpec.getSize(widthMeasureSpec);
		// The folder geometry is computed once and shared by all instances
		if (temp > 0 && sFolderBottomY == -1) {
			sFolderPadL = mFolderPadL;
			// Top sits half a cover below the padding and bottom a whole padded cover below it.
			// For example, pad 0, coverPaddingTop 10, coverPaddingBottom 6 and coverHeight 100
			// give top 60, bottom 116 and height 56.
			sFolderTopY = mFolderTopY = mFolderPadL + coverPaddingTop + (coverHeight >> 1);
			sFolderBottomY = mFolderBottomY = mFolderPadL + coverPaddingTop + coverPaddingBottom + coverHeight;
			sFolderH = mFolderH = mFolderBottomY - mFolderTopY;
			sFolderCenterY = mFolderCenterY = coverPaddingTop + innerOffsetY + mFolderPadL + (innerHeight >> 1);
			contentRect = new Rect(coverPaddingLeft, mFolderPadL + coverPaddingTop, itemWidth - coverPaddingRight, mFolderBottomY - coverPaddingBottom);
		} else {
			mFolderTopY = sFolderTopY;
			mFolderBottomY = sFolderBottomY;
			mFolderH = sFolderH;
			mFolderCenterY = sFolderCenterY;
			// The rectangle is created once per view and then updated in place from the shared
			// bottom.
			if(contentRect == null){
				contentRect = new Rect(coverPaddingLeft, mFolderPadL + coverPaddingTop, itemWidth - coverPaddingRight, mFolderBottomY - coverPaddingBottom);
			}else{
				contentRect.set(coverPaddingLeft, mFolderPadL + coverPaddingTop, itemWidth - coverPaddingRight, mFolderBottomY - coverPaddingBottom);
			}
		}
		calculateLayout();
		// The measured height is always the folder bottom; the height spec is not read.
		setMeasuredDimension(temp, mFolderBottomY);
	}
}
