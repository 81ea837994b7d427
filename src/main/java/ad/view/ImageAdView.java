/*
 * Shows an image ad from a cached resource file: a static image becomes the container background,
 * and an animated one is added as a child view. show fades the container in, queues the close
 * message using the platform show time and notifies the listener. Taps on the container go through
 * ImageAdClickListener.
 */
package ad.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TableLayout;

import app.ad.AdCandidate;
import app.ad.AdResource;
import app.util.BitmapLoader;
import app.util.GraphicsCompat;
import app.util.SystemUtils;

import com.torbedor.ad.AdManager;
import com.torbedor.widget.anim.AnimDrawable;
import com.torbedor.widget.anim.AnimImageView;

import java.io.File;

public class ImageAdView extends BaseAdView {

	/**
	 * One instance is shared by both content branches of loadContent.
	 */
	private View.OnClickListener clickListener = new ImageAdClickListener(this);

	public ImageAdView(Activity activity, String posId, ViewGroup container,
			AdCandidate entry) {
		super(activity, posId, container, entry);
	}

	@Override
	public void show() {
		// The close is queued before the fade-in starts, so the show time counts from this call.
		scheduleClose(getDelayMillis());

		container.setVisibility(View.VISIBLE);
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		// Keeps the fully opaque end state after the 500 ms fade.
		anim.setFillAfter(true);
		anim.setDuration(500);
        container.setAnimation(anim);
        anim.start();
		
		if (listener != null) {
			listener.onShowAd(getDelayMillis());
		}

		trackShow();
		reportEvent(AdManager.getInstance().getAgent(), posId);
	}

	@Override
	public void hide() {
	}

	@Override
	protected boolean loadContent() {
		AdResource res = adEntry.getAd().getResource();
		if (res != null) {
			int type = res.getType();
			// Only a cached copy of the resource URL is used; nothing is fetched here, and a
			// missing file makes the method return false.
			File f = SystemUtils.getCachedFile(res.getUrl(), type);
			if (f != null && f.exists()) {
				// type 0: static image
				if (type == 0) {
					// Zero width and height take BitmapLoader's unbounded path, decoding at full
					// size as ARGB_8888.
					Bitmap b = BitmapLoader.decodeFile(f,
							Bitmap.Config.ARGB_8888, 0, 0);
					boolean ok;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						ok = GraphicsCompat.setViewBackground(container,
								new BitmapDrawable(b));
					} else {
						ok = false;
					}
					// Below API 14, or when the compat call reports failure, the deprecated setter
					// is used instead.
					if (!ok) {
						container.setBackgroundDrawable(new BitmapDrawable(b));
					}

					container.setOnClickListener(clickListener);

					return true;
				} else if (type == 2) {
					// type 2: animated image
					try {
						AnimDrawable drawable = new AnimDrawable(f);

						AnimImageView imageView = new AnimImageView(activity);
						int total = drawable.getDuration();
						// Integer division decides looping: a 5000 ms show time over a 2000 ms
						// animation gives 2, so it loops; 3000 over 2000 gives 1, so it plays
						// once. A duration of 0 or less divides by DEFAULT_DURATION_MS instead.
						boolean times = getDelayMillis() / (total <= 0 ? DEFAULT_DURATION_MS : total) <= 1;
						drawable.setOneShot(times);
						drawable
								.setAnimListener(new ImageAdAnimListener(
										this));
						imageView.setBackgroundDrawable(drawable);
						container.addView(imageView, new TableLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.FILL_PARENT,
								android.view.ViewGroup.LayoutParams.FILL_PARENT));
						container.setOnClickListener(clickListener);

						return true;
					} catch (Exception e) {
						return true;
					}
				}
			}
		}

		// Reached when there is no resource, no cached file, or a type other than 0 or 2.
		return false;
	}
}
