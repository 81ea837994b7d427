/*
 * Static helpers for chapter ads: building file paths under a per-book ad directory, parsing
 * schedule JSON into ChapterAd and its source list, downloading and deleting source files, and
 * rendering an ad into a JNIChapterPatchItem from a raw template. Schedules are stored as one JSON
 * file per ad id and version, and chapter-to-schedule links are queued into the cache's pending
 * map. A source file is stored under the MD5 of its URL, so one URL always maps to one path.
 * Rendering reads the template for adType, fills it from the ad's sources, and first downloads the
 * first source if it is missing.
 */
package app.torrator;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.TemplateUtil;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.HttpEventListener;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 章节广告工具类
 */
public class ChapterAdHelper {

    /**
     * Missing integer fields become -1 and missing strings become empty, while the three time
     * fields fall back to optLong's default of 0. source stays as raw JSON text for parseSources.
     */
    public static ChapterAd parseSchedule(String bookId, JSONObject json) throws JSONException {
        ChapterAd ad = new ChapterAd();
        ad.bookId = bookId;
        ad.scheduleId = json.optInt("schedule_id", -1);
        ad.scheduleVersion = json.optInt("schedule_version", -1);
        ad.priority = json.optInt("priority", -1);
        ad.adId = json.optInt("ad_id", -1);
        ad.adType = json.optString("ad_type", "");
        ad.chapterType = json.optInt("chapter_type", -1);
        ad.chapters = json.optString("chapters", "");
        ad.actionType = json.optInt("action_type", -1);
        ad.actionUrl = json.optString("action_url", "");
        ad.startTime = json.optLong("start_time");
        ad.endTime = json.optLong("end_time");
        ad.timestamp = json.optLong("timestamp");
        ad.showTimes = json.optInt("show_times", -1);
        ad.sessionNum = json.optInt("session_num", -1);
        ad.source = json.optString("source", "");
        return ad;
    }

    /**
     * Expects a JSON array of objects with type and content. On a parse error it returns the items
     * gathered so far, so the result may be empty but is never null.
     */
    public static List<ChapterAdItem> parseSources(String sourceString) {
        List<ChapterAdItem> sources = new ArrayList<ChapterAdItem>();
        try {
            JSONArray array = new JSONArray(sourceString);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                ChapterAdItem item = new ChapterAdItem();
                item.value = json.optInt("type", -1);
                item.text = json.optString("content", "");
                sources.add(item);
            }
        } catch (Exception e) {
        }
        return sources;
    }

    /**
     * 从schedule json获取素材内容
     */
    public static String getSourceContentFromJson(JSONObject json) {
        // Returns the content of the first element of the source array, or an empty string if the
        // array is absent or empty or its first element is not an object.
        JSONArray sourcejsons = json.optJSONArray("source");
        String content = "";
        if (sourcejsons != null && sourcejsons.length() != 0) {
            try {
                JSONObject sourceJson = sourcejsons.getJSONObject(0);
                content = sourceJson.optString("content", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * 填充模版
     *
     * @param bookId   书籍ID
     * @param chapterAd 广告数据
     */
    public static JNIChapterPatchItem buildPatchItem(String bookId, ChapterAd chapterAd) {
        // Returns null at any failed step: no ad or type, an unknown template, an empty template,
        // no sources, or an exception while reading or filling. The patch key is the ad id alone,
        // e.g. adId 57 gives "57".
        JNIChapterPatchItem patchItem = null;
        if (chapterAd == null || TextUtils.isEmpty(chapterAd.adType)) {
            return patchItem;
        }
        InputStream is = openTemplate(chapterAd.adType);
        if (is == null) {
            return patchItem;
        }// endif
        try {
            String content = Util.readString(is);
            if (TextUtils.isEmpty(content)) {
                return patchItem;
            }// endif

            Map<String, String> params = buildPatchParams(bookId, chapterAd);
            if (params == null) {
                return patchItem;
            }// endif

            byte[] newBytes = TemplateUtil.fillTemplate(content, params).getBytes("utf-8");
            if (newBytes == null) {
                return patchItem;
            }// endif

            // 给补丁项生成一个唯一的key
            String key = chapterAd.adId + "";

            patchItem = new JNIChapterPatchItem(key, "", newBytes);
        } catch (Exception e) {

        } finally {
            // Runs on every path after the stream opened, including the early returns inside the
            // try.
            FILE.close(is);
        }
        return patchItem;
    }

    /**
     * 构造填充项参数
     * href = action_type + action_url
     * material-1 = 下载的图片文件本地路径
     * material-2 = 显示内容1
     * material-3 = 显示内容2
     * material-4 = 显示内容3
     * button-char-count = material-3 的长度
     */
    private static Map<String, String> buildPatchParams(String bookId, ChapterAd chapterAd) {
        // Sources are used by position, and only the first four; fewer sources leave the rest
        // empty. Returns null when there are no sources, which makes buildPatchItem return null.
        Map<String, String> fields = null;
        List<ChapterAdItem> sources = parseSources(chapterAd.source);
        if (sources != null && sources.size() != 0) {
            String material1 = "";
            String material2 = "";
            String material3 = "";
            String material4 = "";

            // 1 预填充, 从前往后按顺序填充
            for (int i = 0; i < sources.size(); i++) {
                ChapterAdItem item = sources.get(i);
                switch (i) {
                    case 0:
                        material1 = item.text;
                        break;
                    case 1:
                        material2 = item.text;
                        break;
                    case 2:
                        material3 = item.text;
                        break;
                    case 3:
                        material4 = item.text;
                        break;
                }
            }

            // 2 检测第一项是否已下载, 未下载则下载
            String material1Path = getSourceFilePath(bookId, material1);
            if (!FILE.isExist(material1Path)) {
                downloadFile(material1, material1Path);
            }// endif
            material1 = material1Path; // 令第一项为素材资源本地路径

            // 3 开始填充
            String href = "iReaderChapAdv://actionType." + chapterAd.actionType + "@" + "url=" + chapterAd.actionUrl;
            fields = new ArrayMap<String, String>();
            fields.put("href", href);
            fields.put("material-1", material1);
            fields.put("material-2", material2);
            fields.put("material-3", material3);
            fields.put("material-4", material4);
            // This is the character count of material-3, e.g. 4 for a four-letter label.
            fields.put("button-char-count", material3.length() + "");
        }// endif
        return fields;
    }

    /**
     * Only CAD1, CAD2 and CAD3 map to a raw template; any other type gives null.
     */
    private static InputStream openTemplate(String adTemplate) {
        InputStream is = null;
        if (adTemplate.equals("CAD1")) {
            is = APP.getAppContext().getResources().openRawResource(R.raw.chap_adv_template_cad1);
        } else if (adTemplate.equals("CAD2")) {
            is = APP.getAppContext().getResources().openRawResource(R.raw.chap_adv_template_cad2);
        } else if (adTemplate.equals("CAD3")) {
            is = APP.getAppContext().getResources().openRawResource(R.raw.chap_adv_template_cad3);
        }// end if
        return is;
    }

    /**
     * 素材资源未下载时下载
     */
    public static void prefetchSource(String bookId, ChapterAd chapterAd) {
        // The first parsed source is taken as the URL to fetch.
        List<ChapterAdItem> sources = parseSources(chapterAd.source);
        String source = sources.get(0).text;
        downloadIfMissing(bookId, source);
    }

    /**
     * 素材资源未下载时下载
     */
    public static void prefetchSource(String bookId, JSONObject scheduleJson) {
        // This does the same check using the first entry of the schedule's source array directly,
        // for JSON not yet parsed into a ChapterAd.
        String source = getSourceContentFromJson(scheduleJson);
        downloadIfMissing(bookId, source);
    }

    /**
     * An empty source is ignored. Otherwise a download is requested only when the MD5-named file
     * is not already present.
     */
    private static void downloadIfMissing(String bookId, String source) {
        if (!TextUtils.isEmpty(source)) {
            String filePath = getSourceFilePath(bookId, source);
            if (!FILE.isExist(filePath)) {
                downloadFile(source, filePath);
            }// endif
        }
    }

    /**
     * 下载资源文件
     *
     * @param url  下载地址
     * @param desc 文件本地路径
     */
    public static void downloadFile(String url, String desc) {
        // Each call makes a new channel and a new DownloadLogListener, which logs the event data
        // for event code 0.
        CacheHttpChannel channel = new CacheHttpChannel();
        HttpEventListener listener = new DownloadLogListener();
        channel.setEventListener(listener);
        channel.getFile(url, desc);
    }

    /**
     * 删除资源文件
     */
    public static void deleteSourceFile(String bookId, ChapterAd chapterAd) {
        // Removes only the first source's file, the same one that prefetchSource and
        // buildPatchParams fetch.
        if (TextUtils.isEmpty(bookId)) return ;
        List<ChapterAdItem> sources = parseSources(chapterAd.source);
        String source = sources.get(0).text;
        String filePath = getSourceFilePath(bookId, source);
        if (FILE.isExist(filePath)) {
            FILE.delete(filePath);
        }// endif
    }

    /**
     * 删除章节广告文件夹(如果存在)
     */
    public static void deleteTorraTorDir(String bookId) {
        // Any exception from the path lookup or the deletion is swallowed, and the directory may
        // then be left in place.
        try {
            String dir = getAdvDir(bookId);
            File fileDir = new File(dir);
            if (fileDir.exists()) {
                FILE.deleteDirectory(fileDir);
            }
        } catch (Exception e) {

        }// end try
    }

    /**
     * 已过期 ?
     */
    public static boolean isExpired(ChapterAd chapterAd) {
        // Compares against the current epoch milliseconds. An endTime of 0 from a missing field
        // therefore counts as expired.
        return System.currentTimeMillis() > chapterAd.endTime;
    }

    /**
     * 未开始 ?
     */
    public static boolean isNotStarted(ChapterAd chapterAd) {
        // A startTime of 0 is never in the future, so such an ad counts as started.
        return System.currentTimeMillis() < chapterAd.startTime;
    }

    /**
     * adcmd is appended straight after urlPrefix, so the prefix must already end where the query
     * begins. An empty bookId or chapter is left out, and only the phone model is URL-encoded
     * before the whole string goes to URL.appendURLParam.
     */
    public static String buildAdUrl(String urlPrefix, String bookId, String chapter) {
        StringBuilder url = new StringBuilder();
        url.append(urlPrefix);
        url.append("adcmd=1011&app_id=4");
        if (!TextUtils.isEmpty(bookId)) {
            url.append("&book_id=").append(bookId); // 当前书籍
        }
        if (!TextUtils.isEmpty(chapter)) {
            url.append("&chapter=").append(chapter); // 当前章节
        }
        url.append("&channel_id=").append(Device.getChannelId());
        url.append("&version_id=").append(Device.getVersionId()); // 客户端版本
        url.append("&phone_model=").append(Util.urlEncode(DeviceInfor.mModelNumber));
        url.append("&iusr=").append(Account.getInstance().getUserName());
        return URL.appendURLParam(url.toString());
    }

    public static String getFirstSourceContent(ChapterAd chapterAd) {
        List<ChapterAdItem> sources = parseSources(chapterAd.source);
        return sources.get(0).text;
    }

    public static String getAdvDir(String bookId) {
        return PATH.getChapAdvDir() + bookId;
    }

    /**
     * Returns an empty string for an empty URL. Otherwise the file name is the MD5 of the URL,
     * placed directly under the book's ad directory.
     */
    public static String getSourceFilePath(String bookId, String sourceUrl) {
        String filename = "";
        if (!TextUtils.isEmpty(sourceUrl)) {
            filename = MD5.md5(sourceUrl);
            filename = getAdvDir(bookId) + "/" + filename;
        }
        return filename;
    }

    public static String getAdvFilePath(String bookId, String idkey) {
        return getAdvDir(bookId) + "/" + idkey + ".adv";
    }

    public static String getSessionCountFile(String bookId) {
        return getAdvDir(bookId) + "/session.count";
    }

    public static String getTorraTorMapFile(String bookId) {
        return getAdvDir(bookId) + "/torraTor.map";
    }

    public static void clearAdvDir(String bookId) {
        File file = new File(getAdvDir(bookId));
        FILE.deleteDirectorySafe(file);
    }

    /**
     * For example, adId 57 and version 3 give 57-3, which is both the .adv file's base name and
     * the token stored in the chapter map.
     */
    public static String buildIdKey(String adId, int version) {
        return adId + "-" + version;
    }

    /**
     * Writes only when no file exists yet for this id and version, so saving the same version
     * again keeps the old file and its session count. A new version resets the ad's count. adId is
     * read here as a string, while parseSchedule reads it as an int.
     */
    public static void saveSchedule(String bookId, ChapterAdCache cache, JSONObject scheduleJson) {
        String adId = scheduleJson.optString("ad_id", "");
        int version = scheduleJson.optInt("schedule_version", -1);
        String key = buildIdKey(adId, version);
        String save = getAdvFilePath(bookId, key);
        if (!new File(save).exists()) {
            FILE.writeFile(scheduleJson.toString().getBytes(), save);
            cache.removeSessionCount(adId); // 新版本重置访量计数
        }// endif
    }

    public static void deleteScheduleFile(String bookId, ChapterAd chapterAd) {
        // This rebuilds the key that saveSchedule used, from the parsed ad, so both must format
        // the id the same way.
        String key = buildIdKey(String.valueOf(chapterAd.adId), chapterAd.scheduleVersion);
        String save = getAdvFilePath(bookId, key);
        File file = new File(save);
        FILE.deleteFileSafe(file);
    }

    /**
     * Appends with a comma to any id keys already pending for the chapter, e.g. 12-1 then 15-2
     * gives 12-1,15-2, without checking for duplicates. The change reaches advMap only through
     * commitPending.
     */
    public static void appendScheduleId(ChapterAdCache cache, String chapterIndex, String adId, int scheduleVersion) {
        Map<String, String> pendMap = cache.getPendingMap();
        String idKey = ChapterAdHelper.buildIdKey(adId, scheduleVersion);
        if (pendMap.containsKey(chapterIndex)) {
            String idKeys = pendMap.get(chapterIndex);
            pendMap.put(chapterIndex, idKeys + "," + idKey);
        } else {
            pendMap.put(chapterIndex, idKey);
        }
    }
}
