/*
 * Builds the chapter gift patch shown in the reader. It picks a raw template by whether a gift is
 * present, fills its placeholders with the author's link, name and local image paths and with the
 * gift's sender, background and description, and wraps the UTF-8 bytes in a JNIChapterPatchItem.
 * Remote images are cached on disk in the chapter gift directory, named by MD5 of the URL, and
 * prefetchGiftImages fills that cache ahead of time. Missing images fall back to bundled defaults
 * written to the same directory, and backgrounds come from a copy task rather than the network.
 */
package reader.gift2;

import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.TemplateUtil;
import threadpool.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ChapGiftHelper {

    /**
     * Values of GiftItem.commentStyle that select the low, middle and high price background
     * families in getSendBackgroundPath.
     */
    private static final int PRICE_LOW = 1;
    private static final int PRICE_MIDDLE = 2;
    private static final int PRICE_HIGH = 3;

    /**
     * Returns null for a null or empty string; otherwise fastjson maps the whole payload, body
     * included, onto GiftResponse.
     */
    public static GiftResponse parseResponse(String data) {
        if (StringUtil.isEmpty(data)) {
            return null;
        }
        return JSON.parseObject(data, GiftResponse.class);
    }

    /**
     * Returns null when params or its author is null, when the template text is empty, or when any
     * step throws. The template stream is closed in every case. The item is built with the author
     * id as first argument and an empty second argument.
     */
    public static JNIChapterPatchItem buildPatchItem(String bid, GiftPatchParams params) {
        JNIChapterPatchItem item = null;
        if (params != null) {
            InputStream is = openTemplate(params);
            if (is != null) {
                try {
                    String data = Util.readString(is);
                    if (!TextUtils.isEmpty(data)) {
                        Map<String, String> splitParams = buildTemplateParams(params);
                        if (splitParams != null) {
                            // TemplateUtil fills the template from the map built below, using
                            // names such as AuthorName and GiftImage.
                            data = TemplateUtil.fillTemplate(data, splitParams);
                            byte[] datas = data.getBytes("utf-8");
                            if (params.author != null) {
                                item = new JNIChapterPatchItem(String.valueOf(params.author.authorId), "", datas);
                            }
                        }
                    }
                } catch (Exception e) {

                } finally {
                    FILE.close(is);
                }
            }
        }
        return item;
    }

    private static Map<String, String> buildTemplateParams(GiftPatchParams params) {
        ArrayMap<String, String> map = null;
        if (params != null && params.author != null) {
            String authorURL = "iReaderGiftAuthor://" + params.author.authorUrl;
            String authorCache = params.author.authorIcon;
            String authorFile = getCacheFile(authorCache);
            // An avatar that is not cached yet is downloaded now on the calling thread, but this
            // build still uses the default avatar, writing it from the bundled drawable if needed.
            // The downloaded file is only used from the next build on.
            if (!FILE.isExist(authorFile)) {
                download(authorCache, authorFile);
                authorFile = getDefaultAvatarPath();
                if (!FILE.isExist(authorFile)) {
                    saveDefaultAvatar(authorFile);
                }
            }

            map = new ArrayMap<>();
            map.put("iReaderGiftAuthorURL", authorURL);
            map.put("AuthorImage", authorFile);
            String name = params.author.authorName;
            if (!StringUtil.isEmpty(name)) {
                DisplayMetrics metrics = APP.getResources().getDisplayMetrics();
                float density = metrics.density;
                // On screens with density at most 1.5, long names are cut. For example, the
                // ten-character name ABCDEFGHIJ becomes ABCDEFGH... .
                if (density <= 1.5 && name.length() > 8) {
                    map.put("AuthorName", name.substring(0, 8) + "...");
                } else {
                    map.put("AuthorName", name);
                }
            }
            String sender = null;

            // Without a gift, only the box title passed as defaultDesc is filled in, matching the
            // empty template chosen in openTemplate.
            if (params.gift == null) {
                map.put("DefaultDesc", params.defaultDesc);
            } else {
                String gCache = params.gift.image;
                String gFile = getCacheFile(gCache);
                // Same scheme as the avatar: a missing gift image is fetched now, and the bundled
                // error icon stands in for this build.
                if (!FILE.isExist(gFile)) {
                    download(gCache, gFile);
                    gFile = getDefaultGiftPath();
                    if (!FILE.isExist(gFile)) {
                        saveDefaultGiftImage(gFile);
                    }
                }
                // The nickname wins; the user name is used only when the nickname is null or
                // empty.
                if (!StringUtil.isEmpty(params.gift.userNick)) {
                    sender = params.gift.userNick;
                } else {
                    sender = params.gift.userName;
                }
                map.put("GiftSender", sender);
                String bg = getSendBackgroundPath(params.gift.commentStyle);
                // A missing background calls prefetchBackgrounds, yet its path still goes into the
                // map, so this build can name a file that is not there yet.
                if (!FILE.isExist(bg)) {
                    prefetchBackgrounds();
                }
                map.put("GiftSendBackground", bg);
                map.put("GiftImage", gFile);
                map.put("GiftDesc", params.gift.defaultComment);
            }
        }
        return map;
    }

    /**
     * Writes the bundled default avatar drawable as a PNG at the given path, replacing any
     * existing file. The quality argument has no effect for PNG, and IO failures are only printed.
     */
    private static void saveDefaultAvatar(String authorFile) {
        Bitmap bitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.profile_default_avatar_slide);
        File file = new File(authorFile);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as saveDefaultAvatar, but with the gift error icon.
     */
    private static void saveDefaultGiftImage(String giftFile) {
        Bitmap bitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.icon_gift_error);
        File file = new File(giftFile);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null without an author. Otherwise it opens the empty-box template when there is no
     * gift and the gift template when there is one, and the caller must close the stream.
     */
    private static InputStream openTemplate(GiftPatchParams params) {
        InputStream is = null;
        if (params != null && params.author != null) {
            if (params.gift == null) {
                is = APP.getAppContext().getResources().openRawResource(R.raw.chap_send_gift_template_empty);
            } else {
                is = APP.getAppContext().getResources().openRawResource(R.raw.chap_send_gift_template_gift);
            }
        }
        return is;
    }

    /**
     * Synchronously downloads each missing received-gift image and author icon into the disk cache
     * so later builds find them. Nothing happens unless the gift box has an author list.
     */
    static void prefetchGiftImages(String bid, GiftResponse response) {
        if (response != null
                && response.body != null
                && response.body.giftBox != null
                && response.body.giftBox.authorInfo != null) {
            if (response.body.receivedGift != null) {
                for (GiftResponse.GiftItem item : response.body.receivedGift) {
                    if (!StringUtil.isEmpty(item.image)) {
                        prefetchImage(item.image);
                    }
                }
            }
            for (GiftResponse.AuthorInfo info : response.body.giftBox.authorInfo) {
                if (!StringUtil.isEmpty(info.authorIcon)) {
                    prefetchImage(info.authorIcon);
                }
            }
        }
    }

    private static void prefetchImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            String cache = getCacheFile(url);
            if (!FILE.isExist(cache)) {
                download(url, cache);
            }
        }
    }

    /**
     * Returns 1 when the file already exists, 0 after a successful write and -1 when opening or
     * writing fails. The callers ignore the code and check for the file instead.
     */
    private static int download(String url, String file) {
        if (FILE.isExist(file)) {
            return 1;
        }
        try {
            InputStream is = openUrlStream(url);
            File f = writeStreamToFile(file, is);
            if (f != null) {
                return 0;
            }
        } catch (Exception e) {
            System.out.println("读写数据异常:" + e);
        }
        return -1;
    }

    /**
     * Opens an HttpURLConnection with default settings and returns its body stream; an HTTP error
     * status surfaces as an IOException from getInputStream.
     */
    private static InputStream openUrlStream(String download) throws IOException {
        URL url = new URL(download);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        return conn.getInputStream();
    }

    /**
     * Copies the stream to path in 4 KB chunks and returns the file. When anything throws, it
     * deletes the partial file and returns null. The parent directory is the text before the last
     * slash and is created if missing.
     */
    private static File writeStreamToFile(String path, InputStream is) {
        File file = null;
        OutputStream os = null;
        try {
            if (path.endsWith("/")) {
                path.substring(0, path.length() - 1);
            }
            file = new File(path);
            path = path.substring(0, path.lastIndexOf("/"));
            if (!FILE.isDirExist(path)) {
                FILE.createDir(path);
            }
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }
            os = new FileOutputStream(file);
            int line;
            byte[] buff = new byte[1024 * 4];
            while ((line = is.read(buff)) != -1) {
                os.write(buff, 0, line);
            }
            os.flush();
        } catch (Exception e) {
            System.out.println("写数据异常：" + e);
            if (file != null) {
                file.delete();
            }
            file = null;
        } finally {
            try {
                os.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        return file;
    }

    /**
     * 获取章节打赏链接
     */
    static String buildChapGiftUrl(String url, String bookId) {
        // The given URL must already carry a query string, since bookId is appended after an
        // ampersand; the result then passes through URL.appendURLParam.
        return com.torbedor.iReader.app.URL.appendURLParam(url + "&bookId=" + bookId);
    }

    private static String getChapGiftDir() {
        return PATH.getChapGiftDir();
    }

    /**
     * Names the cache file by MD5.md5 of the URL inside the gift directory, so the same URL always
     * maps to the same file. An empty URL yields an empty path.
     */
    private static String getCacheFile(String url) {
        String file = "";
        if (!TextUtils.isEmpty(url)) {
            String key = MD5.md5(url);
            file = getChapGiftDir() + key;
        }
        return file;
    }

    private static String getDefaultAvatarPath() {
        return getChapGiftDir() + "send_gift_defalut_avatart.png";
    }

    private static String getDefaultGiftPath() {
        return getChapGiftDir() + "send_gift_defalut_gift.png";
    }

    /**
     * Chooses a background by style and screen density: 3x from 2.4, 2x from 1.4, otherwise 1x.
     * For example, density 2.0 with style 2 gives gift_bg_middle_price_2x. Any other style leaves
     * the name empty, so the result is just the directory.
     */
    private static String getSendBackgroundPath(int commentStyle) {
        DisplayMetrics metrics = APP.getResources().getDisplayMetrics();
        float density = metrics.density;
        String file = "";
        switch (commentStyle) {
            case PRICE_LOW:
                if (density >= 2.4) {
                    file = "gift_bg_low_price_3x";
                } else if (density >= 1.4) {
                    file = "gift_bg_low_price_2x";
                } else {
                    file = "gift_bg_low_price_1x";
                }
                break;
            case PRICE_MIDDLE:
                if (density >= 2.4) {
                    file = "gift_bg_middle_price_3x";
                } else if (density >= 1.4) {
                    file = "gift_bg_middle_price_2x";
                } else {
                    file = "gift_bg_middle_price_1x";
                }
                break;
            case PRICE_HIGH:
                if (density >= 2.4) {
                    file = "gift_bg_high_price_3x";
                } else if (density >= 1.4) {
                    file = "gift_bg_high_price_2x";
                } else {
                    file = "gift_bg_high_price_1x";
                }
                break;
        }
        file = getChapGiftDir() + file;
        return file;
    }

    /**
     * Queues the copy task only when none of the three backgrounds for the current density exists;
     * if just one is missing, nothing is queued.
     */
    static void prefetchBackgrounds() {
        String low = getSendBackgroundPath(PRICE_LOW);
        String middle = getSendBackgroundPath(PRICE_MIDDLE);
        String high = getSendBackgroundPath(PRICE_HIGH);
        if (!FILE.isExist(low) && !FILE.isExist(middle) && !FILE.isExist(high)) {
            TaskExecutor.execute(new ChapGiftPrefetchTask());
        }
    }
}
