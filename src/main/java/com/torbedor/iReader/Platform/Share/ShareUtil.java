/*
 * Static helpers and string constants for sharing: defaults, type, position and request key names,
 * and entry points that turn JSON from web pages into share requests. parserOldShare builds an
 * image request from a "Data" object and hands it to Share.onShare. parserNewShare posts a
 * ShareBookTask to the current handler. parseCommentShare extracts book and comment fields and
 * passes them to shareBookCommentPic, which opens a note share. requestShareBook sends an HTTP
 * request whose reply goes to ShareHttpListener.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CacheHttpChannel;

import java.util.Random;

import org.json.JSONObject;

/**
 * 分享工具类
 */
public final class ShareUtil
{
    public final static String defaultWebSpeaker()
    {
        return "NONE";
    }
    
    /**
     * Null or empty input gives false; otherwise the match is case-insensitive, so "none" and
     * "None" both count as the default.
     */
    public final static boolean isDefaultWebSpeaker(String speaker)
    {
        return StringUtil.isEmpty(speaker) ? false : speaker.equalsIgnoreCase(defaultWebSpeaker());
    }
    
    public final static String getDefaultCoverStore()
    {
        return "http://img.example/i/l/jpg/200266/0000000.jpg";
    }
    
    public final static String getDefaultShareURL()
    {
        return URL.URL_PAGE_INDEX;
    }
    
    /**
     * Decodes the notification cover drawable and writes it to a fixed file name in the cache
     * directory, overwriting it on every call. Returns that path, or "" when the bitmap is
     * recycled or any step throws.
     */
    public final static String getDefaultCoverPath()
    {
        String coverPath = "";
        
        try
        {
            Bitmap bitmap = BitmapFactory.decodeResource(APP.getResources(), R.drawable.notification_cover);
            
            if (!BitmapUtil.isRecycled(bitmap))
            {
                coverPath = PATH.getCacheDir() + "share_DefaultBitmap";
                BitmapUtil.saveBitmap(bitmap, coverPath);
            }
        }
        catch (Exception e)
        {
            coverPath = "";
        }
        
        return coverPath;
    }
    
    public final static String getDefault()
    {
        // nextInt(49) gives 0 to 48, and dividing by 10 maps that to indices 0 to 4, so only the
        // first five sentences are ever picked; for example, 37 selects index 3. Index 4 is hit by
        // 40 to 48 only, 9 values against 10 for each other index. The array must hold at least
        // five entries.
        int id = new Random().nextInt(49);
        String[] resource = APP.getResources().getStringArray(R.array.sinaShareSentence);
        
        return resource[id / 10];
    }
    
    public static String getTypeBook()
    {
        return "book";
    }
    
    public static String getTypeNote()
    {
        return "note";
    }
    
    public static String getTypeExp()
    {
        return "readexp";
    }
    
    public static String getTypeImage()
    {
        return "image";
    }
    
    /**
     * Channel type strings; ShareTypeInfo.toShareEnum maps each one to a ShareEnum value.
     */
    public static final String TYPE_WX = "weixin";
    public static final String TYPE_WXP = "weixin_friend";
    public static final String TYPE_SINA = "sina";
    public static final String TYPE_QQ = "qq";
    public static final String TYPE_QQZONE = "qq_zone";
    public static final String TYPE_SMS = "sms";
    public static final String TYPE_AP = "alipay";
    public static final String TYPE_OTHER = "other";
    
    /**
     * Key names matching the four fields of ShareTypeInfo.
     */
    public final static String SHARE_TYPE_SORT = "sort";
    public final static String SHARE_TYPE_NAME = "name";
    public final static String SHARE_TYPE_ICONURL = "iconUrl";
    public final static String SHARE_TYPE_TYPE = "type";
    
    public static String getPosShelf()
    {
        return "bookshelf";
    }
    
    public static String getPosExp()
    {
        return "exp";
    }
    
    public static String getPosReadinglast()
    {
        return "readinglast";
    }
    
    public static String getPosReading()
    {
        return "reading";
    }
    
    public static String getPosReadingMenu()
    {
        return "readingmenu";
    }
    
    public static String getPosCloudnote()
    {
        return "cloudnote";
    }
    
    public static String getPosBookViewMenu()
    {
        return "bookviewmenu";
    }
    
    public static String getPosBookViewDrawMenu()
    {
        return "drawmenu";
    }
    
    public static String getPosCartoonMenu()
    {
        return "cartoon";
    }
    
    /**
     * Key names for share request bodies.
     */
    public static final String POST_BODY_TIMESTAMP = "timestamp";
    public static final String POST_BODY_SIGN = "sign";
    public static final String POST_BODY_OPENUID = "open_uid";
    public static final String POST_BODY_USERNAME = "user_name";
    public static final String POST_BODY_ID = "id";
    public static final String POST_BODY_WAY = "way";
    public static final String POST_BODY_POS = "pos";
    public static final String POST_BODY_MSGTYPE = "type";
    public static final String POST_BODY_ATTRACT = "attr";
    
    /**
     * Key names for share data coming from web pages.
     */
    public static final String WEB_TITLE = "title";
    public static final String WEB_ID = "id";
    public static final String WEB_URL = "url";
    public static final String WEB_TYPE = "type";
    public static final String WEB_POS = "pos";
    public static final String WEB_SUMMARY = "summary";
    public static final String WEB_PICURL = "picUrl";
    public static final String WEB_SPEAKER = "Speaker";
    public static final String WEB_ATTRACT = "attract";
    public static final String WEB_SHARE_TYPE = "shareType";
    public static final String WEB_ISEDIT = "isEdit";
    
    /**
     * 处理从Report的为分享 json数据 里的 Data字段为 分享数据
     */
    public final static void parserOldShare(String url, JSONObject json)
    {
        // Does nothing unless url is non-empty, json is non-null and json holds a "Data" object.
        if (!StringUtil.isEmpty(url) && json != null)
        {
            JSONObject jsonData = json.optJSONObject("Data");
            
            if (jsonData != null)
            {
                try
                {
                    ShareImageReq msgReq = null;
                    
                    // The url is matched case-insensitively against "weiboshare" and
                    // "weixinshare". For any other value msgReq stays null, and that null is still
                    // passed to onShare.
                    if (url.equalsIgnoreCase("weiboshare"))
                    {
                        String content = jsonData.optString("content", "");
                        String msgObjectUrl = jsonData.optString("contenturl", "");
                        String sharetype = jsonData.optString("sharetype", "");
                        
                        // Maps the numeric sharetype to a sub type: "1" to "sign", "2" to "dashi",
                        // and anything else, including a missing value, to "".
                        if (sharetype.equals("1"))
                        {
                            sharetype = "sign";
                        }
                        else if (sharetype.equals("2"))
                        {
                            sharetype = "dashi";
                        }
                        else
                        {
                            sharetype = "";
                        }
                        
                        // 图片分享微博
                        msgReq = new ShareImageReq("书城分享", content, content, "bookshop", "activity", msgObjectUrl, "");
                        
                        JSONObject jsonExtra = new JSONObject();
                        jsonExtra.put("sub_type", sharetype);
                        // The sub type travels as a serialized JSON string attached to the
                        // request.
                        msgReq.add(jsonExtra.toString());
                    }
                    else if (url.equalsIgnoreCase("weixinshare"))
                    {
                        // Integer.valueOf throws on a missing or non-numeric "bid". The outer
                        // catch swallows the exception, so no share happens in that case.
                        int id = Integer.valueOf(jsonData.optString("bid", ""));
                        String title = jsonData.optString("bookName", "");
                        String msgObjectUrl = jsonData.optString("bookAuthor", "");
                        String picUrl = jsonData.optString("bookPicUrl", "");
                        String content = jsonData.optString("bookUrl", "");
                        
                        msgReq = new ShareLocalImageContent(title, title, title, "bookshop", ShareUtil.getTypeBook(), content, picUrl, "");
                        ((ShareLocalImageContent)msgReq).title = title;
                        ((ShareLocalImageContent)msgReq).url = msgObjectUrl;
                        
                        // The extra JSON carries the numeric book id and a fixed version string.
                        JSONObject jsonExtra = new JSONObject();
                        jsonExtra.put("id", id);
                        jsonExtra.put("version", "3.3_ed");
                        msgReq.add(jsonExtra.toString());
                    }
                    
                    // Every exception in building or starting the share is silently dropped.
                    BookShareStatus bookShareStatus = new BookShareStatus();
                    Share.getInstance().onShare(APP.getCurrActivity(), ShareEnum.NONE, msgReq, bookShareStatus);
                }
                catch (Exception e)
                {
                }
            }
        }
    }
    
    /**
     * 处理分享链接返回的json数据
     */
    public static void parserNewShare(String url, JSONObject json)
    {
        // json must be non-null. The share is posted to the current handler, so shareBook runs on
        // that handler's thread; if there is no current handler, nothing happens.
        String shareURL = json.optString("url", "");
        if (APP.getCurrHandler() != null)
        {
            APP.getCurrHandler().post(new ShareBookTask(shareURL));
        }
    }
    
    public static void parseCommentShare(JSONObject json)
    {
        String bookName = json.optString("book_name", "");
        String bookId = json.optString("book_id", "");
        String bookAuthor = json.optString("author", "");
        String picUrl = json.optString("book_pic_url", "");
        String bookUrl = json.optString("book_url", "");
        String commentShort = json.optString("short_desc", "");
        String commentLong = json.optString("long_desc", "");
        String comment = json.optString("content", "");
        String recommendLanguage = json.optString("recommend_lan", "");
        int voteNum = json.optInt("vote_num", 0);

        // Picks the comment text in order: "content", then "long_desc", then the default
        // recommendation string.
        if (TextUtils.isEmpty(comment))
        {
            if (TextUtils.isEmpty(commentLong))
            {
                comment = APP.getString(R.string.share_recommend_default);
            }
            else
            {
                comment = commentLong;
            }
        }
        // "attract" or its "attr" object may be missing; the values read from them are not
        // passed on.
        JSONObject jsonAttr = json.optJSONObject("attract");
        String type = jsonAttr == null ? "" : jsonAttr.optString("type", "");
        String pos = jsonAttr == null ? "" : jsonAttr.optString("pos", "");
        JSONObject jsonExp = jsonAttr == null ? null : jsonAttr.optJSONObject("attr");
        String action = jsonExp == null ? "" : jsonExp.optString("action", "");
        String iconPath= PATH.getCacheDir() + picUrl.hashCode();
        // Only the book fields, comment and vote count are forwarded; the icon path is recomputed
        // inside shareBookCommentPic.
        shareBookCommentPic(bookName, bookId, comment, bookAuthor, bookUrl, picUrl, voteNum);
    }

    /**
     * Requires a current activity, otherwise does nothing. picUrl must be non-null because its
     * hashCode names the cached icon file, for example the cache directory plus "-1234567". The
     * note request is typed as a comment share at the reading position, with editing shown.
     */
    public static void shareBookCommentPic(String bookName, String bookId, String comment, String bookAuthor, String bookUrl, 
            String picUrl, int voteNum)
    {
        final Activity currActivty = APP.getCurrActivity();
        if (currActivty != null)
        {
            String iconPath= PATH.getCacheDir() + picUrl.hashCode();
            // Repeats the default-comment fallback so that callers other than parseCommentShare
            // also get non-empty text.
            if (TextUtils.isEmpty(comment))
            {
                comment = APP.getResources().getString(R.string.share_recommend_default);
            }
            MessageReqNote shareData = new MessageReqNote("", "", comment, getPosReading(), getTypeNote(), "");
            shareData.mShareType =  ShareDialog.ShareType.SHARE_TYPE_COMMENT;
            shareData.isHideEdit = false;
            shareData.mBookName = bookName;
            shareData.mBookId = bookId;
            shareData.mAuthor = bookAuthor;
            shareData.mBookUrl = bookUrl;
            shareData.mImageURL = picUrl;
            shareData.mIconPath = iconPath;
            shareData.mVoteNum = voteNum;
            ShareStatus shareStatus = new ShareStatus();
            Share.getInstance().onShare(currActivty, ShareEnum.NOTE, shareData, shareStatus);
        }
    }

    public static void requestShareBook(String url)
    {
        // The caller's url is appended to URL_SHARE_RECEIVE before the common parameters are
        // added, so it must already be a valid path or query fragment.
        String shareURL = URL.URL_SHARE_RECEIVE + url;
        shareURL = URL.appendURLParam(shareURL);
        CacheHttpChannel net = new CacheHttpChannel();
        net.setListener(new ShareHttpListener());
        net.requestUrl(shareURL);
    }
}
