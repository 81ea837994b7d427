/*
 * Reads one splash image description from JSON and keeps the image under the skin directory, named
 * by the MD5 of its URL. parse decides whether the entry is expired, and refreshCache either
 * deletes the local and partial files or starts a download into a .tmp file that
 * SplashDownloadListener later checks and renames. SplashCache holds the local paths with a
 * download in progress so a path is not fetched twice, and SPHelperTemp keeps an integer per URL
 * hash that the listener compares with the partial file's size.
 */
package splash;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CacheHttpChannel;

import java.io.Serializable;

import org.json.JSONObject;

public class SplashAd implements Serializable {

    protected String urlHash;
    private long startTime;
    private String splashUrl;
    public long endTime;
    public long showTime;
    public String action;
    public String actionData;
    public int type;
    String tempPath;
    public String localPath;
    public boolean expired;
    private CacheHttpChannel downloader;
    int retryCount;
    private final static int MAX_RETRIES = 3;
    private static final long serialVersionUID = -7735804057137253410l;

    protected SplashAd() {

    }

    /**
     * Returns true when both times are positive and an image URL is present, even if the entry is
     * already expired; expired is true for empty or invalid JSON, when either time is 0, or when
     * DATE.currDateLong() is past endTime.
     */
    protected boolean parse(String json) {
        expired = true;
        boolean ret = false;
        if (StringUtil.isEmpty(json))
            return ret;

        try {
            JSONObject jo = new JSONObject(json);
            splashUrl = jo.optString("splashurl", "");
            startTime = jo.optLong("starttime", 0);
            endTime = jo.optLong("endtime", 0);
            showTime = jo.optLong("showtime", 0);

            String tmpAc = jo.optString("action", "");
            String tmpAcData = jo.optString("data", "");
            long currTime = DATE.currDateLong();
            expired = currTime > endTime || startTime == 0 || endTime == 0;
            // Action and data are kept only as a pair; if either is empty both keep their earlier
            // values.
            if (!StringUtil.isEmpty(tmpAc) && !StringUtil.isEmpty(tmpAcData)) {
                action = tmpAc;
                actionData = tmpAcData;
                LOG.I("LOG", "Splash Data Action:" + action + "ActionData:" + actionData);
            }

            urlHash = MD5.getMD5(splashUrl);
            localPath = PATH.getSkinDir() + urlHash;
        } catch (Exception e) {
            e.printStackTrace();
        }

        ret = startTime > 0 && endTime > 0 && !StringUtil.isEmpty(splashUrl);
        refreshCache();
        return ret;
    }

    private void refreshCache() {
        tempPath = localPath + ".tmp";
        // An expired entry loses its files and stored count; an active one downloads only when its
        // file is missing and no download for the same path is in progress.
        if (expired || StringUtil.isEmpty(splashUrl)) {
            FILE.delete(localPath);
            FILE.delete(tempPath);
            SPHelperTemp.getInstance().setInt(urlHash, 0);
        } else if (!SplashCache.contains(localPath) && !FILE.isExist(localPath)) {
            SplashCache.put(localPath, this);
            startDownload();
        }
    }

    final void startDownload() {
        // Cancels any earlier download so a retry doesn't run beside it.
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }

        // When the value stored for this hash is 0, any partial file is deleted and the download
        // starts from an empty file.
        if (SPHelperTemp.getInstance().getInt(urlHash, 0) == 0)
            FILE.delete(tempPath);

        if (!FILE.isExist(localPath)) {
            downloader = new CacheHttpChannel();
            downloader.setEventListener(new SplashDownloadListener(this));
            downloader.getFileKeepPartial(splashUrl, tempPath);
        }
    }

}
