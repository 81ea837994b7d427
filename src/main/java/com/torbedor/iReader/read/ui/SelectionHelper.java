package com.torbedor.iReader.read.ui;

/**
 * Kept by the reader for its text selection; nothing of it is used in this build.
 */
class SelectionHelper {
}
