package diagnose;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseExtendedResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import task.ResultListener;

/**
 * Downloads a URL. The result's detail is the body, its time the milliseconds the download took.
 */
public class UrlCheck extends DiagnoseCheck {
    private final ResultListener.Callback<DiagnoseExtendedResult> callback;
    private final String url;

    public UrlCheck(ResultListener.Callback<DiagnoseExtendedResult> callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    protected void run() {
        long start = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1 && !isCancelled()) {
                out.write(buffer, 0, n);
            }
            in.close();
            DiagnoseExtendedResult result = new DiagnoseExtendedResult();
            result.setTitle(url);
            result.setDetail(out.toString("UTF-8"));
            result.setTime(System.currentTimeMillis() - start);
            if (!isCancelled()) {
                callback.onSuccess(result);
            }
        } catch (Exception e) {
            if (!isCancelled()) {
                callback.onError(error(url + ": " + e.getMessage(), start));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
