/*
 * Draws a downloaded avatar bitmap into a WonderfulNoteViewHolder avatar view, unless the view was
 * re-bound in the meantime; request errors are ignored.
 */
package note.view;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.ui.extension.view.AnimateCircleImageView;

class AvatarImageListener implements ImageListener {

	WonderfulNoteViewHolder owner;
	AnimateCircleImageView avatarView;

	AvatarImageListener(WonderfulNoteViewHolder owner, AnimateCircleImageView avatarView) {
		this.owner = owner;
		this.avatarView = avatarView;
	}

	@Override
	public void onErrorResponse(ErrorVolley error) {
	}

	@Override
	public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
		Object tag = avatarView.getTag();
		// The tag is the cache key set when the request was made, so a mismatch means the view was
		// re-bound and the stale bitmap is dropped.
		if (tag != null && tag instanceof String) {
			String currentCacheKey = (String) tag;
			if (imageContainer.mCacheKey.equals(currentCacheKey) && !BitmapUtil.isRecycled(imageContainer.mBitmap)) {
				avatarView.setImageBitmap(imageContainer.mBitmap, true);
			}
		}
	}

}
