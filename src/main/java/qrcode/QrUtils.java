package qrcode;

import com.google.zxing.BarcodeFormat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Sorts what the scanner read (a book's ISBN, a QR code with a service request, a Wi-Fi transfer
 * address, a web link or plain text) and reads the service's answers.
 */
public final class QrUtils {
    /** A Wi-Fi transfer address: http://, an IPv4 address and a port. */
    private static final Pattern WIFI_URL = Pattern.compile("^http://(\\d{1,3}\\.){3}\\d{1,3}:\\d{1,5}/?$");
    /** The app's QR service paths look like .../qr.Name?... */
    private static final String QR_REQUEST_MARK = "/qr.";

    private QrUtils() {
    }

    public static boolean isIsbnFormat(BarcodeFormat format) {
        return format == BarcodeFormat.EAN_13 || format == BarcodeFormat.EAN_8 || format == BarcodeFormat.UPC_A;
    }

    public static boolean isQrCodeFormat(BarcodeFormat format) {
        return format == BarcodeFormat.QR_CODE;
    }

    public static boolean isHttpUrl(String content) {
        return content != null && (content.startsWith("http://") || content.startsWith("https://"));
    }

    public static boolean isQrRequestUrl(String content) {
        return isHttpUrl(content) && content.contains(QR_REQUEST_MARK);
    }

    public static boolean isValidUrl(String url) {
        return url != null && WIFI_URL.matcher(url).matches();
    }

    public static boolean isWifiSendUrl(String content) {
        return isValidUrl(content);
    }

    /** The books of a "QRDownload" answer: Data.Books[]. */
    public static ArrayList<QrBookItem> parseBookList(JSONObject data) {
        JSONArray books = data.optJSONArray("Books");
        if (books == null) {
            return null;
        }
        ArrayList<QrBookItem> list = new ArrayList<QrBookItem>();
        for (int i = 0; i < books.length(); i++) {
            JSONObject book = books.optJSONObject(i);
            if (book == null) {
                continue;
            }
            QrBookItem item = new QrBookItem();
            item.bookId = book.optInt("BookId", 0);
            item.fileName = book.optString("FileName", "");
            item.bookName = book.optString("BookName", item.fileName);
            item.downloadUrl = book.optString("DownloadURL", "");
            item.bookType = book.optInt("BookType", 0);
            item.bookFormat = book.optInt("BookFormat", 0);
            item.downloadType = book.optInt("Type", 0);
            item.downloadData = book;
            item.resourceName = book.optString("ResourceName", "");
            item.resourceId = book.optInt("ResourceId", 0);
            item.resourceType = book.optInt("ResourceType", 0);
            item.resourceVersion = book.optInt("ResourceVersion", 0);
            list.add(item);
        }
        return list;
    }

    public static QrLinkItem parseLinkItem(JSONObject data) {
        QrLinkItem item = new QrLinkItem();
        item.url = data.optString("Url", "");
        item.openType = data.optString("OpenType", "");
        return item;
    }

    public static QrErrorItem parseErrorItem(JSONObject data) {
        QrErrorItem item = new QrErrorItem();
        item.code = data.optInt("Code", 0);
        item.message = data.optString("Msg", "");
        return item;
    }
}
