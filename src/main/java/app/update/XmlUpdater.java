/*
 * Keeps a local XML data file up to date. Constructing it starts a thread running UpdateRunnable,
 * which uses the preference helpers here for the last check time and calls downloadXml when the
 * remote version is higher than the local one. checker, context and localVersion are
 * package-visible so that runnable can reach them. The download goes to a temporary file and
 * replaces the real one only when complete.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class XmlUpdater {
    // Minimum time between two update checks: three days in milliseconds.
    static final Long CHECK_INTERVAL = 259200000L;
    private Runnable worker = new UpdateRunnable(this);
    RemoteVersionChecker checker;
    Context context;
    private String dataDir;
    int localVersion;

    /**
     * The check starts at once on a new thread, so every field is assigned before the thread
     * starts.
     */
    public XmlUpdater(Context ctx, int v, String destDir) {
        this.context = ctx;
        this.localVersion = v;
        this.dataDir = destDir;
        new Thread(this.worker).start();
    }

    /**
     * Any preference failure returns the default, which the check treats as never checked.
     */
    final Long getLongPref(String key, Long defValue) {
        try {
            SharedPreferences pref = this.context.getSharedPreferences("iciba", 0);
            return pref.getLong(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    final void putLongPref(String key, Long value) {
        try {
            SharedPreferences.Editor editor = this.context.getSharedPreferences("iciba", 0).edit();
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing content length aborts the download, because completeness is judged by comparing
     * the bytes read with it.
     */
    final boolean downloadXml() {
        int readed = 0;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://download.dictvendor.example/dict_file/android/sdk/xml/dmdata-vendor.xml").openConnection();
            conn.setConnectTimeout(8 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestMethod("GET");
            int total = conn.getContentLength();
            if (total == -1) {
                return false;
            }
            File fl = new File(this.dataDir + File.separator + "dmdata-iciba.xml.tm");
            if (fl.exists()) {
                fl.delete();
            } else {
                new File(fl.getParent()).mkdirs();
            }
            fl.createNewFile();
            // Sizes the temporary file to the expected length before writing.
            RandomAccessFile randomAccessFile = new RandomAccessFile(fl, "rwd");
            randomAccessFile.setLength(total);
            randomAccessFile.close();
            FileOutputStream os = new FileOutputStream(fl);
            InputStream is = conn.getInputStream();
            byte[] buffer = new byte[4096];
            int length = 0;
            // Stops when the expected byte count is reached or the stream ends. A short stream
            // leaves length below total.
            while (length < total && readed != -1) {
                readed = is.read(buffer);
                if (readed >= 0) {
                    os.write(buffer, 0, readed);
                    length += readed;
                }
            }
            os.close();
            // Only a complete download replaces the existing file. For example, 5000 of 8000 bytes
            // deletes the temporary file and returns false.
            if (length == total) {
                File xmlFile = new File(this.dataDir + File.separator + "dmdata-iciba.xml");
                if (xmlFile.exists()) {
                    xmlFile.delete();
                }
                fl.renameTo(xmlFile);
                return true;
            }
            fl.delete();
            return false;
        } catch (Exception e) {
            Log.e("UpgradeXmlFile", "DownLoad xml file failed", e);
            return false;
        }
    }
}
