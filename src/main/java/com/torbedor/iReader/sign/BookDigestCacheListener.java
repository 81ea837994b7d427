/*
 * Parses a cached book-digest response and stores it in the shared SignController. If the stored
 * digest has passed its end time and no retry has happened yet, it forces one fresh request;
 * otherwise it posts a main-thread refresh to the state listener.
 */
package com.torbedor.iReader.sign;

import com.torbedor.net.CacheChecker;

class BookDigestCacheListener implements CacheChecker {
    final SignController controller;

    BookDigestCacheListener(SignController controller) {
        this.controller = controller;
    }

    @Override
    public boolean isCacheAvailable(String result) {
        boolean nonNull = true;
        // The parse result is stored even when it is null. An empty string, bad JSON, a non-zero
        // code, a missing id or an expired end time all clear the controller's digest.
        controller.setDigestData(DigestData.parseBookDigest(result));
        // The method returns false only when the stored digest is null after this parse.
        if (controller.getDigestDataLocked() == null) {
            nonNull = false;
        } else if (DigestTimeHelper.isExpired(controller.getDigestDataLocked().mEndTime)
                && !controller.retried) {
            // retried is set here and is never cleared in the shown code, so each controller
            // instance forces at most one such re-request.
            controller.retried = true;
            controller.requestBookDigest(true);
        } else {
            controller.handler.post(new BookDigestRefreshRunnable(this));
        }
        return nonNull;
    }
}
