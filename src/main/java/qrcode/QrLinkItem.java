package qrcode;

/**
 * A link a scanned QR code points to (action "QRLink"): opened "inside" the app or outside it.
 */
public class QrLinkItem {
    public String url;
    public String openType;
}
