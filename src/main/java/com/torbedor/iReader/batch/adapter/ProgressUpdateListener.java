package com.torbedor.iReader.batch.adapter;

import android.animation.ValueAnimator;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

/**
 * Shows the animated downloaded size against the total, e.g. "1.2M/3.4M".
 */
class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DownloadingViewHolder owner;
    final TextView target;
    final long fileSize;

    ProgressUpdateListener(DownloadingViewHolder owner, TextView target, long fileSize) {
        this.owner = owner;
        this.target = target;
        this.fileSize = fileSize;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        long value = (Long) animation.getAnimatedValue();
        target.setText(Util.fastFileSizeToM(value) + "/" + Util.fastFileSizeToM(fileSize));
    }
}
