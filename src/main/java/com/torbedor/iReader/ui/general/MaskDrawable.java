/*
 * Draws the wrapped inset drawable clipped by the alpha of a mask drawable, caching the composited
 * result in a bitmap the size of the bounds. With no mask set, drawing falls through to the plain
 * inset drawable. setMaskDrawable either drops the cached bitmap or flags it for rebuilding, and
 * draw rebuilds it when that flag is false or the bounds size has changed, then copies the bitmap
 * onto the canvas.
 */
package com.torbedor.iReader.ui.general;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

public class MaskDrawable extends InsetDrawable {
	/**
	 * True once maskBitmap holds the current composite; false makes the next draw rebuild it.
	 */
	private boolean maskDirty = false;
	private Drawable mask;
	private Bitmap maskBitmap;

	public MaskDrawable(Drawable drawable, int l, int t, int r, int b) {
		super(drawable, l, t, r, b);
	}

	public MaskDrawable(Drawable drawable, int insetSize) {
		this(drawable, insetSize, insetSize, insetSize, insetSize);
	}

	public void setMaskDrawable(Drawable mask) {
		if (this.mask != mask) {
			this.mask = mask;
			if (this.mask == null) {
				recycleBitmap();
			} else {
				markMaskDirty();
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		if (b.width() < 1 || b.height() < 1) {
			return;
		}
		if (mask != null) {
			if (maskBitmap == null
					|| maskBitmap.getWidth() != b.width()
					|| maskBitmap.getHeight() != b.height()) {
				recycleBitmap();
				maskBitmap = Bitmap.createBitmap(b.width(), b.height(),
						Bitmap.Config.ARGB_8888);
				maskDirty = false;
			}
			// Rebuild the composite: render the mask into a scratch bitmap, draw the content into
			// maskBitmap, then combine them.
			if (!maskDirty) {
				Bitmap tmpMaskBitmap = Bitmap.createBitmap(b.width(),
						b.height(), Bitmap.Config.ARGB_8888);
				Canvas tmpCanvas = new Canvas(tmpMaskBitmap);
				mask.setBounds(getBounds());
				mask.draw(tmpCanvas);

				Canvas maskCanvas = new Canvas(maskBitmap);
				super.draw(maskCanvas);

				// keep only the content pixels covered by the mask
				Paint p = new Paint();
				// DST_IN multiplies each content pixel's alpha by the mask pixel's alpha, so fully
				// transparent mask areas erase the content there.
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				maskCanvas.drawBitmap(tmpMaskBitmap, 0, 0, p);
				maskDirty = true;

				tmpMaskBitmap.recycle();
			}
			canvas.drawBitmap(maskBitmap, 0, 0, null);
		} else {
			super.draw(canvas);
		}
	}

	private void recycleBitmap() {

		if (maskBitmap != null) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
	}

	/**
	 * Setting the flag to false forces recompositing on the next draw, and invalidateSelf asks the
	 * drawable's callback for that redraw.
	 */
	private void markMaskDirty() {
		maskDirty = false;
		super.invalidateSelf();
	}
}
