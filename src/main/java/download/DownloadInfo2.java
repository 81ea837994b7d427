/*
 * Holds the serializable state of one download: target and temp paths, URL, sizes, status and
 * progress, plus static helpers for percent, fraction and size text. The constructor decides
 * whether to resume from the bytes already in the temp file or to start over by deleting it.
 * DownloadTask reads and updates these fields directly.
 */
package download;

import android.annotation.SuppressLint;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;

public class DownloadInfo2
        implements Serializable {

    private static final long SERIAL_VERSION_UID = -7571718977005301947L;

    public double progress;
    public String filePath = "";
    public int totalSize;
    public int downloadedSize;
    public int status;
    public int fileSize;
    public String url;
    public boolean resumable;
    public boolean useTempFile;
    public String tempPath;
    /** Set by BookDownloadManager: 1 or 2, by how the task was added. */
    public int downloadType;

    public DownloadInfo2(String fileName, String url, int totalSize, boolean resumable, boolean useTempFile) {
        this.resumable = resumable;
        this.useTempFile = useTempFile;
        this.url = URL.appendURLParam(url);
        filePath = fileName;
        this.totalSize = totalSize;
        this.status = DownloadTask.STATUS_STOP;
        // With useTempFile, data goes to filePath plus ".tmp", so "a.epub" becomes "a.epub.tmp";
        // otherwise the target path itself is written.
        tempPath = useTempFile ? DownloadInfo2.tempPathOf(filePath) : filePath;
        if (resumable) {
            // Resuming counts the bytes already on disk as downloaded; the size is cast to int.
            this.fileSize = (int) FILE.getSize(tempPath);
            downloadedSize = fileSize;
            progress = computeProgressPercent(totalSize, fileSize);
        } else {
            this.fileSize = 0;
            progress = 0;
            downloadedSize = 0;

            FILE.delete(tempPath);
        }
    }

    /**
     * Zeroes every counter, sets status to STATUS_STOP and deletes both the target and temp files,
     * ignoring any failure.
     */
    public void reset() {
        progress = 0;
        downloadedSize = 0;
        fileSize = 0;
        status = 0;
        totalSize = 0;

        try {
            File f = new File(filePath);
            File f1 = new File(tempPath);
            // Files are removed now.
            f.delete();
            f1.delete();
        } catch (Exception e) {
        }
    }

    public double getProgress() {
        if (status == DownloadTask.STATUS_FINISH) {
            return 1.0;
        }
        // Gives a 0..1 fraction, forced to 1.0 once finished even if the counted bytes fall short.
        return computeFraction(totalSize, downloadedSize);
    }
    
    private static final DecimalFormat PERCENT_FORMAT = new DecimalFormat("0.0");
    /**
     * Returns a percentage rounded to one decimal and capped at 99: 150 of 200 gives 75.0, and 199
     * of 200 gives 0.995, which is capped to 99.0. A zero total gives 0, and a formatted value
     * that fails to parse also gives 0.
     */
    public static final double computeProgressPercent(int totalSize, int fileSize) {
    	double f = 0;
        if (totalSize == 0) {
            f = 0;
        } else {
        	f = (double) fileSize / totalSize;
            f = f >= 0.99 ? 0.99 : f;
            f = 100 * f;
        }
        double d = 0;
        try {
            d = Double.parseDouble(PERCENT_FORMAT.format(f));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 获取精确的占比；这类一般给计算用的
     *
     * @param totalSize
     * @param fileSize
     * @return
     */
    public static final float computeFraction(int totalSize, int fileSize) {

        float f;
        if (totalSize == 0) {
            f = 0;
        } else {
            f = (float) fileSize / totalSize;
        }
        try {
            // Capped at 1, so a file larger than the stated total never reports more than the
            // whole.
            f = Math.min(f, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    public static final String tempPathOf(String filePath) {
        return filePath + ".tmp";
    }

    @SuppressLint("DefaultLocale")
    public static final String formatSizePair(int totalSize, int fileSize) {
        final String sizePair;
        // The unit is picked by a total strictly above one unit: 3145728 bytes total with 1048576
        // done gives "1.00M/3.00M", while a total of exactly 1048576 stays in K as
        // "1024.0K/1024.0K".
        if (totalSize / 1024.0 / 1024 / 1024 > 1) {
            sizePair = String.format("%.2f", fileSize / 1024.0 / 1024 / 1024) + "G/" + String.format("%.2f", totalSize / 1024.0 / 1024 / 1024) + "G";
        } else if (totalSize / 1024.0 / 1024 > 1) {//大于1兆，单位用兆
            sizePair = String.format("%.2f", fileSize / 1024.0 / 1024) + "M/" + String.format("%.2f", totalSize / 1024.0 / 1024) + "M";
        } else {//用k显示
            sizePair = String.format("%.1f", (double) fileSize / 1024.0) + "K/" + String.format("%.1f", (double) totalSize / 1024.0) + "K";
        }
        return sizePair;
    }
}
