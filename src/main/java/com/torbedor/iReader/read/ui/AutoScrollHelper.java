package com.torbedor.iReader.read.ui;

/**
 * Kept by the reader for auto scrolling; nothing of it is used in this build.
 */
class AutoScrollHelper {
}
