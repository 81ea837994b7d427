package com.torbedor.iReader.read.ui;

/**
 * Kept by the reader; nothing of it is used in this build.
 */
class ReadHelper {
}
