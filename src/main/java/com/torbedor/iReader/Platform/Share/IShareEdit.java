package com.torbedor.iReader.Platform.Share;

/**
 * Told when the share edit screen is confirmed: the typed note and the screenshot file ("" for none).
 */
public interface IShareEdit {
    void onEdit(String note, String imagePath);
}
