/*
 * Receives the end-of-animation callback for an animated image ad and does nothing with it.
 */
package ad.view;

import com.torbedor.widget.anim.AnimListener;

class ImageAdAnimListener implements AnimListener {
	final ImageAdView owner;

	ImageAdAnimListener(ImageAdView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationFinished() {
	}

}
