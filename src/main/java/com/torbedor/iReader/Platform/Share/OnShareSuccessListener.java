package com.torbedor.iReader.Platform.Share;

/**
 * Told when a book shared from the share page went out.
 */
public interface OnShareSuccessListener {
    void onShareSuccess();
}
