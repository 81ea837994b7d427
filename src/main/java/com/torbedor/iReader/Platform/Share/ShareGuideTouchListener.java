/*
 * Removes the guide overlay from its parent on the first touch that reaches it. Returning false
 * leaves the touch unconsumed, so it can still reach views beneath the overlay.
 */
package com.torbedor.iReader.Platform.Share;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.bookshelf.ui.BookSHUtil;

class ShareGuideTouchListener implements View.OnTouchListener {
    final FrameLayout        layout;
    final ShareGuideRunnable owner;

    ShareGuideTouchListener(ShareGuideRunnable owner, FrameLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // The parent check makes touches after the removal do nothing.
        if (layout.getParent() != null) {
            BookSHUtil.removeFromParent(layout);
        }
        return false;
    }
}
