package qrcode;

import org.json.JSONObject;

/**
 * A book a scanned QR code offers for download (action "QRDownload").
 */
public class QrBookItem {
    public int bookId;
    public String bookName;
    public String fileName;
    public String downloadUrl;
    public int bookType;
    /** 1: a book whose download goes through the order dispatcher when downloadType is 5. */
    public int bookFormat;
    public int downloadType;
    /** The book's own JSON, handed on to the order dispatcher as its "Data". */
    public JSONObject downloadData;
    public String resourceName;
    public int resourceId;
    public int resourceType;
    public int resourceVersion;
}
