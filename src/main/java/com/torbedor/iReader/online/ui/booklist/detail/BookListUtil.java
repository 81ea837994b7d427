/*
 * Static helpers shared by the book list detail screens: activity request codes, the JSON payload
 * that describes a list for the page opener, date trimming, page navigation, a network check and
 * small string helpers. The open methods all follow one pattern: build a URL from a fixed prefix
 * plus an id, then route it through PageRouter when the current activity is an ActivityBase, or
 * through OnlinePageLauncher otherwise. No state is held; every member is static.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.dync.PageRouter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BookListUtil {
    /**
     * Request codes for starting activities for a result; each value differs, and 31208 to 31212
     * are not used here.
     */
    public static final int REQUEST_CODE_1 = 31200;
    public static final int REQUEST_CODE_2 = 31201;
    public static final int REQUEST_CODE_3 = 31202;
    public static final int REQUEST_CODE_4 = 31203;
    public static final int REQUEST_CODE_5 = 31204;
    public static final int REQUEST_CODE_6 = 31205;
    public static final int REQUEST_CODE_7 = 31206;
    public static final int REQUEST_CODE_8 = 31207;
    public static final int REQUEST_CODE_9 = 31213;
    public static final int REQUEST_CODE_10 = 31214;
    public static final int REQUEST_CODE_11 = 31215;
    public static final int REQUEST_CODE_12 = 31216;
    public static final int REQUEST_CODE_13 = 31217;
    public static final int REQUEST_CODE_14 = 31218;
    public static final int REQUEST_CODE_15 = 31219;
    public static final int REQUEST_CODE_16 = 31220;


    /**
     * 构造书单Json 数据
     */
    public static JSONObject buildBookListJson(String title, String summary,
                                               String url, String picUrl) {
        // Fills the statistics fields with type "activity" and pos "bookshop".
        return buildBookListJsonWithType(title, summary, url, picUrl, "activity",
                "bookshop");
    }

    /**
     * 拼接Json串
     *
     * @param title       书单标题
     * @param summary     书单简介
     * @param picUrl      网络图链接
     * @param url         链接
     * @param type        统计类型
     * @param pos         统计pos
     * @return JSONObject
     */
    public static JSONObject buildBookListJsonWithType(String title, String summary,
                                                       String url, String picUrl, String type, String pos) {
        // If a put throws, the exception is only printed and the partly filled object is still
        // returned, never null.
        JSONObject sourceJo = null;
        try {
            sourceJo = new JSONObject();
            JSONObject attract = new JSONObject();
            JSONObject attr = new JSONObject();
            attract.put("type", type);
            attract.put("pos", pos);
            // attr is put into attract before "sub_type" is added; org.json keeps the nested
            // object by reference, so the later put still shows in the output.
            attract.put("attr", attr);
            attr.put("sub_type", "booklist");

            // org.json drops a key when its value is null, so a null title, summary, url or picUrl
            // simply leaves that key out.
            sourceJo.put("title", title);
            sourceJo.put("summary", summary);
            sourceJo.put("url", url);
            sourceJo.put("picUrl", picUrl);
            sourceJo.put("shareType", "none");
            sourceJo.put("Speaker", "");
            sourceJo.put("isEdit", false);
            sourceJo.put("attract", attract);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sourceJo;
    }


    /**
     * Keeps only the date part of a "yyyy-MM-dd hh:mm:ss" timestamp, so an input of that shape
     * comes back as its "yyyy-MM-dd" part; on a ParseException the input is returned unchanged.
     */
    public static String formatDateOnly(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String sstr = str;
        try {
            str = sdf1.format(sdf.parse(sstr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * The three detail openers differ only in URL prefix, and unlike the ISBN openers they do not
     * run the URL through URL.appendURLParam.
     */
    public static void openBookDetailPage1(String mBookId) {
        String url = URL.URL_BOOK_ONLINE_DETAIL1 + mBookId;
        // PageRouter needs an ActivityBase, so any other or missing current activity falls back to
        // OnlinePageLauncher with an empty second argument.
        if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
            PageRouter.openUrl((ActivityBase) APP.getCurrActivity(), url, null);
        } else {
            OnlinePageLauncher.openOnline(url, "");
        }
    }

    public static void openBookDetailPage2(String mBookId) {
        String url = URL.URL_BOOK_ONLINE_DETAIL2 + mBookId;
        if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
            PageRouter.openUrl((ActivityBase) APP.getCurrActivity(), url, null);
        } else {
            OnlinePageLauncher.openOnline(url, "");
        }
    }


    public static void openBookDetailPage0(String mBookId) {
        String url = URL.URL_BOOK_ONLINE_DETAIL0 + mBookId;
        if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
            PageRouter.openUrl((ActivityBase) APP.getCurrActivity(), url, null);
        } else {
            OnlinePageLauncher.openOnline(url, "");
        }
    }


    public static void openIsbnBook0(String isbn) {
        String url = URL.URL_BOOKLIST_ISBN_BOOK0 + isbn;
        // ISBN pages get the extra URL parameters before routing; the detail page openers do not.
        url = URL.appendURLParam(url);
        if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
            PageRouter.openUrl((ActivityBase) APP.getCurrActivity(), url, null);
        } else {
            OnlinePageLauncher.openOnline(url, "");
        }
    }

    public static void openIsbnBook1(String isbn) {
        String url = URL.URL_BOOKLIST_ISBN_BOOK1 + isbn;
        url = URL.appendURLParam(url);
        if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
            PageRouter.openUrl((ActivityBase) APP.getCurrActivity(), url, null);
        } else {
            OnlinePageLauncher.openOnline(url, "");
        }
    }

    public static void openIsbnBook2(String isbn) {
        String url = URL.URL_BOOKLIST_ISBN_BOOK2 + isbn;
        url = URL.appendURLParam(url);
        if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
            PageRouter.openUrl((ActivityBase) APP.getCurrActivity(), url, null);
        } else {
            OnlinePageLauncher.openOnline(url, "");
        }
    }

    /**
     * Returns true and shows a toast when DeviceInfor.getNetType reports -1; any other value
     * returns false and shows nothing.
     */
    public static boolean checkNetworkError() {
        boolean networkError = false;
        if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
            networkError = true;
            APP.showToast(R.string.tip_net_error);
        }
        return networkError;
    }

    /**
     * False whenever a is null or empty, even if b is the same, so two empty strings do not count
     * as equal.
     */
    public static boolean isNonEmptyEqual(String a, String b) {
        return !TextUtils.isEmpty(a) && a.equals(b);
    }

    /**
     * Returns "" for a null or empty list; otherwise a newline followed by each name and a space,
     * so names A and B give "\nA B ".
     */
    public static String joinTextItems(ArrayList<AdditionBook> items) {
        String recommendWords = "";
        if (items != null && items.size() > 0) {
            StringBuilder textBuilder = new StringBuilder();
            for (AdditionBook additionBook : items) {
                textBuilder.append(additionBook.name + " ");
            }
            recommendWords = "\n" + textBuilder.toString();
        }
        return recommendWords;
    }
}
