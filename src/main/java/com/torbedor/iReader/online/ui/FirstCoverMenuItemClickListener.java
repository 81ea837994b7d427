package com.torbedor.iReader.online.ui;

/** The cover's toolbar menu as it is first set; the same as CoverMenuItemClickListener. */
class FirstCoverMenuItemClickListener extends CoverMenuItemClickListener {
    FirstCoverMenuItemClickListener(OnlineCoverView coverView) {
        super(coverView);
    }
}
