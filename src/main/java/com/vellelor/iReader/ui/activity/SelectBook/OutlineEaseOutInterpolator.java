/*
 * Cubic ease-out curve that computes 1 + (t − 1)³, rising fast and flattening near 1.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.view.animation.Interpolator;

class OutlineEaseOutInterpolator implements Interpolator {
    final OutlineContainer container;

    OutlineEaseOutInterpolator(OutlineContainer container) {
        this.container = container;
    }

    @Override
    public float getInterpolation(float input) {
        // Example: input 0.5 gives 1 + (−0.5)³ = 0.875; inputs 0 and 1 give 0 and 1.
        return 1.0F + (input - 1.0F) * ((input - 1.0F) * (input - 1.0F));
    }
}
