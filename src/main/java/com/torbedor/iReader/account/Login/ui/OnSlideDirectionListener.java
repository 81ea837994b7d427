package com.torbedor.iReader.account.Login.ui;

/**
 * Told which way the user slid the authorisation screen.
 */
public interface OnSlideDirectionListener {
    enum SlideDirection {
        left, right, up, down
    }

    void onDirection(SlideDirection direction);
}
