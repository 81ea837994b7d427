/*
 * Starts or resumes the clock with the layer as listener when the layer has drawers and its view
 * reports the layer visible; otherwise it pauses the clock.
 */
package app.cartoon;

import com.torbedor.iReader.cartoon.view.ZoomImageView;

class RefreshTask implements Runnable {
	final DanmuLayer owner;

	RefreshTask(DanmuLayer danmuLayer) {
		owner = danmuLayer;
	}

	@Override
	public void run() {
		// The view must be a ZoomImageView here.
		if (owner.danmuList != null && owner.danmuList.size() != 0
				&& owner.view != null
				&& ((ZoomImageView) owner.view).isLayerVisible()) {
			owner.animator.start(owner);
		} else {
			owner.animator.pause();
		}
	}
}
