/*
 * Cache checker for the read-time request. It parses the cached body into the controller's
 * readingTimeInfo and always reports the cache as available, even when the parse yields null.
 */
package com.torbedor.iReader.sign;

import com.torbedor.net.CacheChecker;

class SignDataCacheListener implements CacheChecker {
    final SignController controller;

    SignDataCacheListener(SignController controller) {
        this.controller = controller;
    }

    @Override
    public boolean isCacheAvailable(String result) {
        controller.readingTimeInfo = ReadingTimeInfo.parseReadingTime(result);
        return true;
    }
}
