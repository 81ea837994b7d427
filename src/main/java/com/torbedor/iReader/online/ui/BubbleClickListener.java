package com.torbedor.iReader.online.ui;

/** The cover's toolbar menu as it is first set; the same as FooterAnimatorListener. */
class BubbleClickListener extends FooterAnimatorListener {
    BubbleClickListener(OnlineCoverView coverView) {
        super(coverView);
    }
}
