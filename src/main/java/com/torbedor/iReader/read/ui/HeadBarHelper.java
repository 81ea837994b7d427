package com.torbedor.iReader.read.ui;

/**
 * Kept by the reader for its head bar; nothing of it is used in this build.
 */
class HeadBarHelper {
}
