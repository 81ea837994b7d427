package com.torbedor.iReader.account.Login.ui;

/**
 * Handles slide gestures on the authorization screen; only a left slide has any effect.
 */
class LeaveListener implements OnSlideDirectionListener {
    final AuthorActivity activity;

    LeaveListener(AuthorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDirection(OnSlideDirectionListener.SlideDirection direction) {
        // A left slide drops the pending auth timeout so it cannot fire after the result has been
        // reported.
        if (direction == OnSlideDirectionListener.SlideDirection.left) {
            this.activity.handler.removeMessages(AuthorActivity.MSG_AUTH_TIMEOUT);
            this.activity.authToken.setErrorno(-10);
            this.activity.finishAuth(false);
        }
    }
}
