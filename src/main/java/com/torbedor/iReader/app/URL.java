package com.torbedor.iReader.app;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.MD5;

/**
 * The server's addresses. The base address is a setting: the system property "reader.server.url"
 * when it is set (the local server stand-in sets it when it starts), else the default host. It is
 * read when this class is first used. Every endpoint lies under that base.
 */
public class URL {
    public static final String SERVER_URL_PROPERTY = "reader.server.url";

    private static final String DEFAULT_BASE_PHP = "http://api.books.example";
    private static final String DEFAULT_BASE_CPS = "http://cps.ebook.example";

    public static String URL_BASE_PHP = base(DEFAULT_BASE_PHP);
    public static String URL_BASE_CPS = base(DEFAULT_BASE_CPS);
    public static String URL_UC_BASE = URL_BASE_PHP;
    public static String URL_UC_HTTPS_BASE = System.getProperty(SERVER_URL_PROPERTY) != null
            ? URL_BASE_PHP : URL_BASE_PHP.replaceFirst("^http:", "https:");
    public static String URL_SHARE_BASE = URL_BASE_PHP;
    public static String URL_LOG_BASE = URL_BASE_PHP + "/log";

    public static String BARCODE_URL = URL_BASE_PHP + "/api/barcode?ca=Barcode";
    public static String BOOK_CHAP_DOWNLOAD_URL = URL_BASE_PHP + "/api/book/chap_download?bid=";
    public static String BOOK_CHAP_DOWNLOAD_URL_TMP = URL_BASE_PHP + "/api/book/chap_download_url_tmp?bid=";
    public static String EYES_PROTECT_INTRODUCTION_URL = URL_BASE_PHP + "/api/eyes/protect_introduction";
    public static String PUSH_CID_BIND_URL = URL_BASE_PHP + "/api/push/cid_bind";
    public static String URL_ACCOUNT_AUTH = URL_BASE_PHP + "/api/account/auth?ca=AccountAuth";
    public static String URL_ACCOUNT_AUTH_CODE = URL_BASE_PHP + "/api/account/auth_code";
    public static String URL_ACCOUNT_LOGIN = URL_BASE_PHP + "/api/account/login";
    public static String URL_ACCOUNT_PASSWORD_REST = URL_BASE_PHP + "/api/account/password_rest";
    public static String URL_ACCOUNT_PCODE_GET = URL_BASE_PHP + "/api/account/pcode_get";
    public static String URL_ACCOUNT_PLATFORM_LOGIN = URL_BASE_PHP + "/api/account/platform_login";
    public static String URL_ACCOUNT_PWD_CHANGE_PWD = URL_BASE_PHP + "/api/account/pwd_change_pwd";
    public static String URL_ACCOUNT_PWD_CHANGE_SID = URL_BASE_PHP + "/api/account/pwd_change_sid";
    public static String URL_ACCOUNT_QR_LOGIN = URL_BASE_PHP + "/api/account/qr_login";
    public static String URL_ACCOUNT_REGIST = URL_BASE_PHP + "/api/account/regist";
    public static String URL_ACCOUNT_SHARE_RESULT = URL_BASE_PHP + "/api/account/share_result";
    public static String URL_ACCOUNT_SMS_LOGIN = URL_BASE_PHP + "/api/account/sms_login";
    public static String URL_ACCOUNT_TASK_REPORT = URL_BASE_PHP + "/api/account/task_report";
    public static String URL_ACCOUNT_USER_INFO = URL_BASE_PHP + "/api/account/user_info";
    public static String URL_ACCOUNT_ZYEID = URL_BASE_PHP + "/api/account/zyeid";
    public static String URL_APKREPORT_DOWNLOAD_INFO = URL_BASE_PHP + "/api/apkreport/download_info";
    public static String URL_AUTO_REGISTER = URL_BASE_PHP + "/api/auto/register";
    public static String URL_AVATAR_FRAME = URL_BASE_PHP + "/api/avatar/frame";
    public static String URL_BACKUP = URL_BASE_PHP + "/api/backup";
    public static String URL_BEHAVIOR_UPLOAD = URL_LOG_BASE + "/api/behavior/upload";
    public static String URL_BOOKLIST_ADD_BOOKLIST_TO_COLLECT = URL_BASE_PHP + "/api/booklist/add_booklist_to_collect";
    public static String URL_BOOKLIST_CHANNEL = URL_BASE_PHP + "/api/booklist/channel";
    public static String URL_BOOKLIST_CHANNEL_MORE = URL_BASE_PHP + "/api/booklist/channel_more";
    public static String URL_BOOKLIST_COLLECT_LIST = URL_BASE_PHP + "/api/booklist/collect_list";
    public static String URL_BOOKLIST_DELETE_BOOK = URL_BASE_PHP + "/api/booklist/delete_book";
    public static String URL_BOOKLIST_DELETE_COLLECT = URL_BASE_PHP + "/api/booklist/delete_collect";
    public static String URL_BOOKLIST_DELETE_MY = URL_BASE_PHP + "/api/booklist/delete_my";
    public static String URL_BOOKLIST_DETAIL_PHP = URL_BASE_PHP + "/api/booklist/detail_php?ca=BooklistDetailphp";
    public static String URL_BOOKLIST_DO_LIKE = URL_BASE_PHP + "/api/booklist/do_like";
    public static String URL_BOOKLIST_ISBN_BOOK0 = URL_BASE_PHP + "/api/booklist/isbn_book0?isbn=";
    public static String URL_BOOKLIST_ISBN_BOOK1 = URL_BASE_PHP + "/api/booklist/isbn_book1?isbn=";
    public static String URL_BOOKLIST_ISBN_BOOK2 = URL_BASE_PHP + "/api/booklist/isbn_book2?isbn=";
    public static String URL_BOOKLIST_MANY_BOOK_SHARE = URL_BASE_PHP + "/api/booklist/many_book_share?booklistId=";
    public static String URL_BOOKLIST_MY_LIST = URL_BASE_PHP + "/api/booklist/my_list";
    public static String URL_BOOKLIST_REMOVE_BOOKLIST_TO_COLLECT = URL_BASE_PHP + "/api/booklist/remove_booklist_to_collect";
    public static String URL_BOOKLIST_REPLENISH2_DETELE = URL_BASE_PHP + "/api/booklist/replenish2_detele";
    public static String URL_BOOKLIST_REPLENISH2_DOLIKE = URL_BASE_PHP + "/api/booklist/replenish2_dolike";
    public static String URL_BOOKLIST_REPLENISH2_MORE = URL_BASE_PHP + "/api/booklist/replenish2_more";
    public static String URL_BOOKLIST_REPLENISH_MORE = URL_BASE_PHP + "/api/booklist/replenish_more";
    public static String URL_BOOKLIST_SEARCH_TAG = URL_BASE_PHP + "/api/booklist/search_tag";
    public static String URL_BOOKLIST_SHARE = URL_BASE_PHP + "/api/booklist/share?booklistId=";
    public static String URL_BOOKLIST_TAG_MORE = URL_BASE_PHP + "/api/booklist/tag_more";
    public static String URL_BOOKLIST_UPDATE_INFO = URL_BASE_PHP + "/api/booklist/update_info";
    public static String URL_BOOKSHELF_DIGEST = URL_BASE_PHP + "/api/bookshelf/digest";
    public static String URL_BOOKSHELF_DIGEST_READTIME = URL_BASE_PHP + "/api/bookshelf/digest_readtime";
    public static String URL_BOOKSHELF_DOWNLOAD = URL_BASE_PHP + "/api/bookshelf/download";
    public static String URL_BOOKSHELF_DOWNLOAD_BOOK = URL_BASE_PHP + "/api/bookshelf/download_book?bid=";
    public static String URL_BOOKSHELF_SEND_BOOK = URL_BASE_PHP + "/api/bookshelf/send_book";
    public static String URL_BOOKSHELF_UPLOAD = URL_BASE_PHP + "/api/bookshelf/upload";
    public static String URL_BOOKSTORE_SHELF_DRAW_GIFT = URL_BASE_PHP + "/api/bookstore/shelf_draw_gift";
    public static String URL_BOOKSTORE_SHELF_GIFT_DELETE = URL_BASE_PHP + "/api/bookstore/shelf_gift_delete";
    public static String URL_BOOKSTORE_SHELF_GIFT_QUERY = URL_BASE_PHP + "/api/bookstore/shelf_gift_query";
    public static String URL_BOOK_BBS = URL_BASE_PHP + "/api/book/bbs?bid=";
    public static String URL_BOOK_DETAIL = URL_BASE_PHP + "/api/book/detail";
    public static String URL_BOOK_FREETIME = URL_BASE_PHP + "/api/book/freetime";
    public static String URL_BOOK_ONLINE_DETAIL = URL_BASE_PHP + "/api/book/online_detail?bid=";
    public static String URL_BOOK_ONLINE_DETAIL0 = URL_BASE_PHP + "/api/book/online_detail0?bid=";
    public static String URL_BOOK_ONLINE_DETAIL1 = URL_BASE_PHP + "/api/book/online_detail1?bid=";
    public static String URL_BOOK_ONLINE_DETAIL2 = URL_BASE_PHP + "/api/book/online_detail2?bid=";
    public static String URL_BOOK_ONLINE_DETAIL3 = URL_BASE_PHP + "/api/book/online_detail3?bid=";
    public static String URL_BOOK_REWARD = URL_BASE_PHP + "/api/book/reward?bid=";
    public static String URL_BUTTONINFO = URL_BASE_PHP + "/api/buttoninfo";
    public static String URL_CARTOON_ASSET = URL_BASE_PHP + "/api/cartoon/asset?";
    public static String URL_CARTOON_BATCH = URL_BASE_PHP + "/api/cartoon/batch?ca=CartoonBatch";
    public static String URL_CARTOON_CHAPLIST_UPDATE = URL_BASE_PHP + "/api/cartoon/chaplist_update?ca=CartoonChaplistupdate";
    public static String URL_CARTOON_DANMU = URL_BASE_PHP + "/api/cartoon/danmu?ca=CartoonDanmu";
    public static String URL_CARTOON_DANMU_COUNT = URL_BASE_PHP + "/api/cartoon/danmu_count?ca=CartoonDanmucount";
    public static String URL_CARTOON_DANMU_PUBLISH = URL_BASE_PHP + "/api/cartoon/danmu_publish?ca=CartoonDanmupublish";
    public static String URL_CARTOON_ORDER_CREATEBATCH = URL_BASE_PHP + "/api/cartoon/order_createbatch?ca=CartoonOrdercreatebatch";
    public static String URL_CHANGE_UPDATE_NOTIFY = URL_BASE_PHP + "/api/change/update_notify?ca=ChangeUpdatenotify";
    public static String URL_CHANNEL_NAV = URL_BASE_PHP + "/api/channel/nav";
    public static String URL_CHAPTER_UPDATE = URL_BASE_PHP + "/api/chapter/update";
    public static String URL_CHAP_ADVERTISE = URL_BASE_PHP + "/api/chap/advertise";
    public static String URL_CHAP_FEE = URL_BASE_PHP + "/api/chap/fee?bid=";
    public static String URL_CHAP_GIFT = URL_BASE_PHP + "/api/chap/gift?ca=ChapGift";
    public static String URL_CHAP_LIST_NEW = URL_BASE_PHP + "/api/chap/list_new?ca=ChapListnew";
    public static String URL_CHAP_VOTE = URL_BASE_PHP + "/api/chap/vote?";
    public static String URL_CIRCLE_RECENT_COUNT = URL_BASE_PHP + "/api/circle/recent_count?ca=CircleRecentcount";
    public static String URL_CLIENT_PLUGIN = URL_BASE_PHP + "/api/client/plugin";
    public static String URL_CLOUDBOOKLIST = URL_BASE_PHP + "/api/cloudbooklist";
    public static String URL_CLOUDBOOKLIST_ALL = URL_BASE_PHP + "/api/cloudbooklist/all";
    public static String URL_CLOUDBOOK_DETAIL = URL_BASE_PHP + "/api/cloudbook/detail";
    public static String URL_CLOUD_DEL = URL_BASE_PHP + "/api/cloud/del";
    public static String URL_CLOUD_DELBOOK = URL_BASE_PHP + "/api/cloud/delbook";
    public static String URL_CLOUD_DELRESERVE = URL_BASE_PHP + "/api/cloud/delreserve";
    public static String URL_CLOUD_MY_NOTEBOOK = URL_BASE_PHP + "/api/cloud/my_notebook";
    public static String URL_CLOUD_RESERVE = URL_BASE_PHP + "/api/cloud/reserve";
    public static String URL_COMMENT_DETAIL = URL_BASE_PHP + "/api/comment/detail";
    public static String URL_COMMENT_DETAIL_REPLY = URL_BASE_PHP + "/api/comment/detail_reply";
    public static String URL_COMMENT_DO_DETELE = URL_BASE_PHP + "/api/comment/do_detele";
    public static String URL_COMMENT_DO_LIKE = URL_BASE_PHP + "/api/comment/do_like";
    public static String URL_COMMENT_LIST = URL_BASE_PHP + "/api/comment/list";
    public static String URL_COMMENT_SUBMIT_REPLY = URL_BASE_PHP + "/api/comment/submit_reply";
    public static String URL_COVER_DOWNLOAD = URL_BASE_PHP + "/api/cover/download?bid=";
    public static String URL_CREATE_SUPPOSITIONAL_BOOKLIST = URL_BASE_PHP + "/api/create/suppositional_booklist";
    public static String URL_DRM_CHAP_TOKEN_DOWNLOAD = URL_BASE_PHP + "/api/drm/chap_token_download";
    public static String URL_DRM_PACK_TOKEN_DOWNLOAD = URL_BASE_PHP + "/api/drm/pack_token_download";
    public static String URL_DRM_TIMESTAMP = URL_BASE_PHP + "/api/drm/timestamp";
    public static String URL_DRM_TOKEN_CARTOON_DOWNLOAD = URL_BASE_PHP + "/api/drm/token_cartoon_download";
    public static String URL_DRM_TOKEN_DOWNLOAD = URL_BASE_PHP + "/api/drm/token_download";
    public static String URL_EBK3_KEY_DOWNLOAD = URL_BASE_PHP + "/api/ebk3/key_download?bid=";
    public static String URL_EDITOR_EMOT = URL_BASE_PHP + "/api/editor/emot?ca=EditorEmot";
    public static String URL_EDITOR_EMOT_ASSET = URL_BASE_PHP + "/api/editor/emot_asset?sid=";
    public static String URL_EDITOR_EMOT_IMG = URL_BASE_PHP + "/api/editor/emot_img?id=";
    public static String URL_EDITOR_EMOT_ORDER = URL_BASE_PHP + "/api/editor/emot_order?packId=";
    public static String URL_EDITOR_IMG_UPLOAD = URL_BASE_PHP + "/api/editor/img_upload?circleId=";
    public static String URL_EDITOR_REPLY = URL_BASE_PHP + "/api/editor/reply";
    public static String URL_EDITOR_TOPIC_AUTH = URL_BASE_PHP + "/api/editor/topic_auth";
    public static String URL_EPUB_HEADER_DOWNLOAD = URL_BASE_PHP + "/api/epub/header_download?bid=";
    public static String URL_EPUB_PUB_RES_DOWNLOAD = URL_BASE_PHP + "/api/epub/pub_res_download?ca=EpubPubresdownload";
    public static String URL_EPUB_ZIP_DOWNLOAD = URL_BASE_PHP + "/api/epub/zip_download?bid=";
    public static String URL_EXIST_ASSET_BOOK = URL_BASE_PHP + "/api/exist/asset_book?ca=ExistAssetbook";
    public static String URL_EXP_DOWN = URL_BASE_PHP + "/api/exp/down";
    public static String URL_EXP_UPLOAD = URL_BASE_PHP + "/api/exp/upload";
    public static String URL_FILE_DOWNLOAD_LIST = URL_BASE_PHP + "/api/file/download_list";
    public static String URL_FIND_ERROR = URL_BASE_PHP + "/api/find/error";
    public static String URL_GET_BOOK_CLASSFY_V5400 = URL_BASE_PHP + "/api/get/book_classfy_v5400";
    public static String URL_GET_CHAP_VOTE_COUNT = URL_BASE_PHP + "/api/get/chap_vote_count?ca=GetChapvotecount";
    public static String URL_GET_DOWN_ONE_BOOK_INFO = URL_BASE_PHP + "/api/get/down_one_book_info?bid=";
    public static String URL_GET_MSG_NUM_NEW = URL_BASE_PHP + "/api/get/msg_num_new";
    public static String URL_GET_UPDATE_NOTIFY = URL_BASE_PHP + "/api/get/update_notify?ca=GetUpdatenotify";
    public static String URL_GLOBAL_DIALOG = URL_BASE_PHP + "/api/global/dialog";
    public static String URL_HEADER_DOWNLOAD = URL_BASE_PHP + "/api/header/download?bid=";
    public static String URL_HELPER_CENTER = URL_BASE_PHP + "/api/helper/center";
    public static String URL_IDEA_LIST_PARAGRAPH_V720 = URL_BASE_PHP + "/api/idea/list_paragraph_v720";
    public static String URL_IDEA_LIST_PERCENT = URL_BASE_PHP + "/api/idea/list_percent";
    public static String URL_IDEA_NUM_PARAGRAPH = URL_BASE_PHP + "/api/idea/num_paragraph";
    public static String URL_IDEA_NUM_PERCENT = URL_BASE_PHP + "/api/idea/num_percent";
    public static String URL_IDEA_OTHER_DETAIL = URL_BASE_PHP + "/api/idea/other_detail?ca=IdeaOtherdetail";
    public static String URL_IDEA_OWNER_DETAIL = URL_BASE_PHP + "/api/idea/owner_detail?ca=IdeaOwnerdetail";
    public static String URL_INIT_MSG_TASK = URL_BASE_PHP + "/api/init/msg_task";
    public static String URL_LOG_AGENT = URL_LOG_BASE + "/api/log/agent";
    public static String URL_MARKET = URL_BASE_PHP + "/api/market";
    public static String URL_MORE_BOOK = URL_BASE_PHP + "/api/more/book?bid=";
    public static String URL_MY_FEEDBACK = URL_BASE_PHP + "/api/my/feedback";
    public static String URL_MY_FINDBOOK = URL_BASE_PHP + "/api/my/findbook";
    /** A page the reader hands to the next web page to open instead of its own; empty when none. */
    public static String URL_NAVI_BOOKBROWSER_2_ONLINE = "";
    public static String URL_NORREVO_TOKEN = URL_BASE_PHP + "/api/norrevo/token";
    public static String URL_NOTIFY_PUSH_CLICK = URL_BASE_PHP + "/api/notify/push_click";
    public static String URL_ONLINE_ACCOUNT = URL_BASE_PHP + "/api/online/account?ca=OnlineAccount";
    public static String URL_ONLINE_CATEGORY = URL_BASE_PHP + "/api/online/category";
    public static String URL_ONLINE_HOMEPAGE = URL_BASE_PHP + "/api/online/homepage";
    public static String URL_ONLINE_SHOP_ENTRANCE = URL_BASE_PHP + "/api/online/shop_entrance";
    public static String URL_ONLINE_SPECIAL_BOOK = URL_BASE_PHP + "/api/online/special_book";
    public static String URL_PACKORDER = URL_BASE_PHP + "/api/packorder?ca=Packorder";
    public static String URL_PAGE_INDEX = URL_BASE_PHP + "/api/page/index";
    public static String URL_PRAISE_IDEA = URL_BASE_PHP + "/api/praise/idea";
    public static String URL_READ_BOOK = URL_BASE_PHP + "/api/read/book";
    public static String URL_READ_SECRET = URL_BASE_PHP + "/api/read/secret?ca=ReadSecret";
    public static String URL_REALTIME_BEHAVIOR_UPLOAD = URL_LOG_BASE + "/api/realtime/behavior_upload";
    public static String URL_REALTIME_BEHAVIOR_UPLOAD_USER_CENTER = URL_LOG_BASE + "/api/realtime/behavior_upload_user_center";
    public static String URL_RELATION = URL_BASE_PHP + "/api/relation?ca=Relation";
    public static String URL_RESTORE = URL_BASE_PHP + "/api/restore";
    public static String URL_SATISFATION = URL_BASE_PHP + "/api/satisfation";
    public static String URL_SAVE_USER_CHANNEL_NAV = URL_BASE_PHP + "/api/save/user_channel_nav";
    public static String URL_SERVICE_NOTICE = URL_BASE_PHP + "/api/service/notice";
    public static String URL_SHARE_CLUB_DETAIL = URL_BASE_PHP + "/api/share/club_detail?id=";
    public static String URL_SHARE_NOTE_CHECK = URL_BASE_PHP + "/api/share/note_check";
    public static String URL_SHARE_RECEIVE = URL_BASE_PHP + "/api/share/receive?url=";
    public static String URL_SHARE_WEBVIEW = URL_BASE_PHP + "/api/share/webview?ca=ShareWebview";
    public static String URL_SIGN_DATA = URL_BASE_PHP + "/api/sign/data";
    public static String URL_SIGN_JUMP_DEFAULT = URL_BASE_PHP + "/api/sign/jump_default";
    public static String URL_TASK_REWARDED = URL_BASE_PHP + "/api/task/rewarded";
    public static String URL_THEME = URL_BASE_PHP + "/api/theme";
    public static String URL_UNBIND_PAGE = URL_BASE_PHP + "/api/unbind/page";
    public static String URL_UNINSTALL_INFO_UPLOAD = URL_BASE_PHP + "/api/uninstall/info_upload?data=";
    public static String URL_UPLOAD_BOOK_CLASSFY = URL_BASE_PHP + "/api/upload/book_classfy?data=";
    public static String URL_UPLOAD_BOOK_CLASSFY_V6700 = URL_BASE_PHP + "/api/upload/book_classfy_v6700";
    public static String URL_UPLOAD_EXPERIENCE_READ = URL_BASE_PHP + "/api/upload/experience_read";
    public static String URL_USER_GIFT = URL_BASE_PHP + "/api/user/gift";
    public static String URL_USER_INFO = URL_BASE_PHP + "/api/user/info";
    public static String URL_USER_INFOR = URL_BASE_PHP + "/api/user/infor";
    public static String URL_UUID_YUNBA = URL_BASE_PHP + "/api/uuid/yunba";
    public static String URL_VERSION = URL_BASE_PHP + "/api/version";
    public static String URL_VOICE_ALBUM_INFO = URL_BASE_PHP + "/api/voice/album_info";
    public static String URL_VOICE_ASSET = URL_BASE_PHP + "/api/voice/asset";
    public static String URL_VOICE_ASSET_LIST = URL_BASE_PHP + "/api/voice/asset_list?ca=VoiceAssetlist";
    public static String URL_VOICE_BATCH_FEE = URL_BASE_PHP + "/api/voice/batch_fee";
    public static String URL_VOICE_CHAPTER_LIST = URL_BASE_PHP + "/api/voice/chapter_list";
    public static String URL_VOICE_COVER = URL_BASE_PHP + "/api/voice/cover?bid=";
    public static String URL_VOICE_READ_EBK3 = URL_BASE_PHP + "/api/voice/read_ebk3?ca=VoiceReadebk3";
    public static String URL_WEIXIN_SHARE = URL_BASE_PHP + "/api/weixin/share?ca=WeixinShare";
    public static String URL_WONDERFUL_NOTES = URL_BASE_PHP + "/api/wonderful/notes?ca=WonderfulNotes";

    private static String base(String defaultBase) {
        String value = System.getProperty(SERVER_URL_PROPERTY);
        if (TextUtils.isEmpty(value)) {
            value = defaultBase;
        }
        return value.endsWith("/") ? value.substring(0, value.length() - 1) : value;
    }

    public static String getUpdateURl() {
        return URL_BASE_PHP + "/api/soft/update";
    }

    /** The common parameters: user, channel, version, screen, model, network and device. */
    private static String getCommonParams() {
        Account account = Account.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("p1=").append(encode(account.getUid()));
        sb.append("&usr=").append(encode(account.getUserName()));
        sb.append("&p2=").append(encode(Device.P2));
        sb.append("&p3=").append(encode(Device.APP_UPDATE_VERSION));
        sb.append("&p4=501603");
        sb.append("&p5=").append(encode(DeviceInfor.getLCDType()));
        sb.append("&p16=").append(encode(DeviceInfor.mModelNumber));
        sb.append("&p21=").append(DeviceInfor.getNetType(APP.getAppContext()));
        sb.append("&p22=").append(encode(DeviceInfor.mAndroidVersion));
        sb.append("&p25=").append(encode(Device.deviceId));
        return sb.toString();
    }

    private static String encode(String value) {
        return DeviceInfor.urlEncode(value == null ? "" : value);
    }

    /**
     * The parameters to add to url, starting with the separator it needs ("?" or "&", none when it
     * already ends in one); with sign, a signature over the whole query follows as zysign.
     */
    public static String getAppendURLParams(String url, boolean sign) {
        String sep;
        if (url == null || url.indexOf('?') < 0) {
            sep = "?";
        } else if (url.endsWith("?") || url.endsWith("&")) {
            sep = "";
        } else {
            sep = "&";
        }
        String params = getCommonParams();
        if (sign) {
            String query = url == null || url.indexOf('?') < 0 ? "" : url.substring(url.indexOf('?') + 1);
            params += "&zysign=" + MD5.md5(query + ("?".equals(sep) ? "" : sep) + params);
        }
        return sep + params;
    }

    public static String appendURLParam(String url) {
        if (url == null || url.length() == 0) {
            return url;
        }
        return url + getAppendURLParams(url, true);
    }

    public static String appendURLParamNoSign(String url) {
        if (url == null) {
            return null;
        }
        return url + getAppendURLParams(url, false);
    }

    /** Sets key=value in url's query, replacing a value already there. */
    public static String replaceUrlParam(String url, String key, String value) {
        if (url == null) {
            return null;
        }
        String pair = key + "=" + value;
        String pattern = "([?&])" + java.util.regex.Pattern.quote(key) + "=[^&#]*";
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(pattern).matcher(url);
        if (m.find()) {
            return url.substring(0, m.start()) + m.group(1) + pair + url.substring(m.end());
        }
        return url + (url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&")) + pair;
    }

    /** An address written for the default host, moved to the configured base. */
    public static String toConversion(String url) {
        if (url != null && url.startsWith(DEFAULT_BASE_PHP)) {
            return URL_BASE_PHP + url.substring(DEFAULT_BASE_PHP.length());
        }
        return url;
    }
}
