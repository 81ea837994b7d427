/*
 * Animator callback that moves only the image vertically. At or above the pivot the image follows
 * the animated value directly; below the pivot it is shifted from offsetY.
 */
package com.torbedor.iReader.local.filelocal;

import android.animation.ValueAnimator;
import android.widget.ImageView;

class ImageSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final LocalBookFragment fragment;
  final int pivotY;
  final ImageView imageView;
  final int offsetY;

  ImageSlideUpdateListener(LocalBookFragment fragment, int pivotY, ImageView imageView, int offsetY) {
    this.fragment = fragment;
    this.pivotY = pivotY;
    this.imageView = imageView;
    this.offsetY = offsetY;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animator) {
    float val = (float) animator.getAnimatedValue();
    //仅移动pic
    if (val >= pivotY) {
      this.imageView.setTranslationY(val);
    } else {
      this.imageView.setTranslationY(offsetY - (pivotY - val));
    }
  }
}
