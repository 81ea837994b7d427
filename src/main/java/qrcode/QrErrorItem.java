package qrcode;

/**
 * The server's refusal of a scanned QR code (action "QRError").
 */
public class QrErrorItem {
    public int code;
    public String message;
}
