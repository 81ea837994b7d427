/*
 * Static helpers for the rich editor and its emoticons. They convert emoticon records to and from
 * an underscore-joined string and a short [name] form, and build local icon paths under one lazily
 * read directory. They also turn text into Spanned through EditorParser, filter packs by entrance,
 * and decide from stored asset state whether a pack must be bought. Entry points for web pages and
 * editor callers post Runnable tasks through IreaderApplication to open editors, purchase pages or
 * the topic editor. Keyboard height is stored separately for landscape and portrait.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import editor.html.EditorParser;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;
import com.torbedor.iReader.ui.view.widget.editor.emot.EmotImageSpan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZyEditorHelper {

    /**
     * Parse modes passed on to EditorParser.toSpanned; MODE_FULL is the default used by the fromHtml
     * overloads.
     */
    public final static int MODE_FULL = 1;
    public final static int MODE_EMOT_CHAR = 2;
    public final static int MODE_ONLY_EMOT_CHAR = 3;//仅处理表情相关
    /**
     * Entrance codes are compared as decimal strings against a pack's comma-separated
     * support_entrace list, where ENTRANCE_ALL matches every entrance.
     */
    public static final int ENTRANCE_ALL = 0;//任意入口
    public static final int ENTRANCE_TOPIC = 1;//评论入口
    public static final int ENTRANCE_REPLY = 2;//回复入口
    public static final int ENTRANCE_DANMU = 3;//弹幕入口
    public static final int ENTRANCE_IDEA = 4;//灵感页入口
    public static final int ENTRANCE_VOICE_COMMENT = 5;//听书评论入口
    public static final int ENTRANCE_VOICE_REPLY = 6;//听书回复入口
    public static final int ENTRANCE_BANLI_COMMENT = 7;//榜单评论入口
    public static final int ENTRANCE_BOOK_COMMENT = 8;//书评顶部"写书评"入口
    @VersionCode(750)
    public static final int ENTRANCE_NOT_FULLSCREEN = 99;//不展示全屏窗体入口
    public static final int STYLE_CHAR_SMALL = 0;//字号小
    public static final int STYLE_CHAR_MIDDLE = 1;//字号中
    public static final int STYLE_CHAR_LARGE = 2;//字号大
    /**
     * Holds the user name whose assets were last fetched; getNeedUpdateAsset compares it with the
     * current account.
     */
    private static final String ASSET_USER_KEY = "SP_KEY_ZYEDITOR_ASSET_USR";//存储最近请求过asset的用户
    private static final String KEYBOARD_HEIGHT_LANDSCAPE_KEY = "SP_KEY_KEYBOARD_HEIGHT_LANDSCAPE";//键盘高度
    private static final String KEYBOARD_HEIGHT_PORTRAIT_KEY = "SP_KEY_KEYBOARD_HEIGHT_PORTRAIT";
    /**
     * Returned by getKeyboardHeight when no height is stored for the orientation, and also passed
     * as the height argument to EditorParser.toSpanned by the default fromHtml overloads.
     */
    public static final int SP_DEFVALUE_KEYBOARD_HEIGHT = -1;
    public static final int PACK_FREE_NO = 0;
    public final static int PACK_FREE_YES = 1;
    public static final int PACK_OWN_NO = 0;
    public final static int PACK_OWN_YES = 1;
    public static final int PACK_TYPE_CHAR = 0;//文字
    public static final int PACK_TYPE_IMG = 1;//图片
    private static ColorDrawable emotColorDrawable;//用于默认的表情填充色
    /**
     * Read from PATH.getEmotDir by the path getters and cached; an empty value is read again on
     * the next call.
     */
    private static String emotDir;//表情相关的根目录
    public static final String INTENT_KEY_EMOT_FEE_ID = "INTENT_KEY_EMOT_FEE_ID";//关闭购买表情页的时候Intent返回的key

    /**
     * 将表情结构拼成以 _ 分隔的字符串
     *
     * @param bReqQuery 为 true 时宽高按 1.25 倍放大
     */
    public static String getStrSaveFormat(EmotSaveFormat format, boolean bReqQuery) {
        // Fields are joined as name, packId, emotId, width and height; for example smile, 3, 12,
        // 40, 40 gives "smile_3_12_40_40", or "smile_3_12_50_50" with bReqQuery. A null format
        // yields an empty string.
        StringBuilder builder = new StringBuilder("");
        if (format != null) {
            // The scaled size is truncated to int, so a width of 33 becomes 41 (from 41.25).
            builder.append(format.name).append("_")
                    .append(format.packId).append("_")
                    .append(format.emotId).append("_")
                    .append(bReqQuery ? (int) (format.width * 1.25) : format.width).append("_")
                    .append(bReqQuery ? (int) (format.height * 1.25) : format.height);
        }
        return builder.toString();
    }

    public static String getStrSaveFormat(EmotSaveFormat format) {
        return getStrSaveFormat(format, false);
    }

    /**
     * 获取结构化的表情包字符串
     */
    public static EmotSaveFormat getEmotSaveFormat(String strRes) {
        if (!StringUtil.isEmpty(strRes)) {
            // Only the first five parts are read and any extra parts are ignored; type and strChar
            // stay unset.
            String[] arrResult = strRes.split("_");
            // Fewer than five parts, or a non-numeric id or size, gives null; a name that contains
            // '_' shifts the fields, so "my_smile_3_12_40_40" fails on parseInt("smile") and
            // returns null.
            if (arrResult.length > 4) {
                try {
                    EmotSaveFormat emotSaveFormat = new EmotSaveFormat();
                    emotSaveFormat.name = arrResult[0];
                    emotSaveFormat.packId = Integer.parseInt(arrResult[1]);
                    emotSaveFormat.emotId = Integer.parseInt(arrResult[2]);
                    emotSaveFormat.width = Integer.parseInt(arrResult[3]);
                    emotSaveFormat.height = Integer.parseInt(arrResult[4]);
                    return emotSaveFormat;
                } catch (Exception e) {

                }
            }
        }
        return null;
    }

    /**
     * 完整语法转换成精简语法
     */
    public static String getEmotSimpleFormat(String strRes) {
        String strResult = "";
        if (!TextUtils.isEmpty(strRes)) {
            // The name is everything before the first '_', so "smile_3_12_40_40" gives "[smile]";
            // text with no '_', or text starting with '_', gives an empty string.
            int nIndex = strRes.indexOf("_");
            if (nIndex > 0) {
                strResult = "[" + strRes.substring(0, nIndex) + "]";
            }
        }
        return strResult;
    }

    /**
     * Each path is the emoticon directory followed directly by a prefix and the id, for example
     * packzip_7 for pack 7; no separator is added here.
     */
    public static String getPackIconZipPath(int packId) {
        return (!StringUtil.isEmpty(emotDir) ? emotDir : (emotDir = PATH.getEmotDir())) + "packzip_" + packId;
    }

    /**
     * The bare emoticon id is the file name, and setBitmap also uses this path as the cache key
     * for emoticons.
     */
    public static String getEmotIconPath(int emotId) {
        return (!StringUtil.isEmpty(emotDir) ? emotDir : (emotDir = PATH.getEmotDir())) + emotId;
    }

    /**
     * Pack icons use the pack_ prefix, which keeps them apart from emoticon files named by bare id
     * and from packzip_ files.
     */
    public static String getPackIconPath(int packId) {
        return (!StringUtil.isEmpty(emotDir) ? emotDir : (emotDir = PATH.getEmotDir())) + "pack_" + packId;
    }

    /**
     * 多处通用，将String转化为Spanned,特别是Spanned里的ImageSpan
     */
    public static Spanned fromHtml(String strRes) {
        return fromHtml(strRes, MODE_FULL);
    }

    /**
     * 多处通用，将ParserResultInfo转化为Spanned,特别是Spanned里的ImageSpan
     */
    public static Spanned fromHtml(ParserResultInfo strRes) {
        // Uses MODE_FULL and SP_DEFVALUE_KEYBOARD_HEIGHT, as the one-argument String overload
        // does, but hands EditorParser an already parsed ParserResultInfo.
        return EditorParser.toSpanned(strRes, MODE_FULL, SP_DEFVALUE_KEYBOARD_HEIGHT);
    }

    /**
     * 多处通用，将String转化为Spanned,特别是Spanned里的ImageSpan
     */
    public static Spanned fromHtml(String strRes, int nMode) {
        return fromHtml(strRes, nMode, SP_DEFVALUE_KEYBOARD_HEIGHT);
    }

    /**
     * 多处通用，将String转化为Spanned,特别是Spanned里的ImageSpan
     */
    public static Spanned fromHtml(String strRes, int nMode, int nEmotHeight) {
        return EditorParser.toSpanned(strRes, nMode, nEmotHeight);
    }

    /**
     * 仅仅处理 Emot 表情
     */
    public static String fromHtmlOnlyHandleEmot(String strRes) {
        // Parses in MODE_ONLY_EMOT_CHAR and returns only the plain text, so any spans the parser
        // adds are dropped.
        return EditorParser.toSpanned(strRes, MODE_ONLY_EMOT_CHAR, SP_DEFVALUE_KEYBOARD_HEIGHT).toString();
    }

    /**
     * 获取表情列表
     *
     * @param nEntrance ENTRANCE_TOPIC、ENTRANCE_REPLY、ENTRANCE_DANMU中的一种
     * @return 表情列表
     */
    public static List<EmotPackInfo> getLstEmot(int nEntrance) {
        // Always returns a new list in packList order; it is empty when
        // EmotPackSyncManager.packList is null or empty or when no pack matches.
        List<EmotPackInfo> lstResult = new ArrayList<>();
        if (EmotPackSyncManager.packList != null && EmotPackSyncManager.packList.size() > 0) {
            for (EmotPackInfo packInfo : EmotPackSyncManager.packList) {
                if (matchesEntrance(nEntrance, packInfo.support_entrace)) {
                    lstResult.add(packInfo);
                }
            }
        }
        return lstResult;
    }

    /**
     * 是否支持nEntrance这个入口
     * @param nEntrance 从哪个入口进去 ENTRANCE_TOPIC、ENTRANCE_REPLY、ENTRANCE_DANMU中的一种
     * @param strSupportEntrace 通过指定样式查看是否支持nEntrance的入口
     */
    private static boolean matchesEntrance(int nEntrance, String strSupportEntrace) {
        if (!StringUtil.isEmpty(strSupportEntrace)) {
            // Each item is trimmed before comparing, so with "1, 3" entrance 3 matches and 2 does
            // not; an item "0" matches every entrance, and a null or empty list matches none.
            String[] arrEntrace = strSupportEntrace.split(",");
            String strAll = String.valueOf(ENTRANCE_ALL);
            String strEntrance = String.valueOf(nEntrance);
            for (String strEntranceItem : arrEntrace) {
                if (strEntranceItem.trim().equals(strAll) || strEntranceItem.trim().equals(strEntrance)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static ColorDrawable getEmotColorDrawable() {
        return emotColorDrawable != null ? emotColorDrawable : (emotColorDrawable = new ColorDrawable());
    }

    /**
     * 更新当前用户资产
     */
    public static void updateCurUsrAsset() {
        EmotPackSyncManager.requestAssetDownload();
    }

    /**
     * 用户是否发生变更，需要重新更新用户资产
     *
     * @return 是/否
     */
    public static boolean getNeedUpdateAsset() {
        // True whenever the stored user differs from the current account's user name, so after an
        // account switch isNeedBuy ignores the pack's own flag until updateAssetFinish stores the
        // new name.
        return !SPHelperTemp.getInstance().getString(ASSET_USER_KEY, "").equals(Account.getInstance().getUserName());
    }

    /**
     * 资产更新完成，记录当前用户
     */
    public static void updateAssetFinish() {
        SPHelperTemp.getInstance().setString(ASSET_USER_KEY, Account.getInstance().getUserName());
    }

    public static void handleEmotOrderFinish(JSONObject jsonObject) {
        // Purchase result handling runs through IreaderApplication.post, which also closes the
        // fee page.
        IreaderApplication.getInstance().post(new EmotOrderFinishTask(jsonObject));
    }

    /**
     * 处理JS回复
     */
    public static void handleReplyJs(JSONObject jObj, WebView webView) {
        // A missing Data object makes the next line throw a NullPointerException to the caller,
        // because nothing here catches it.
        JSONObject jData = jObj.optJSONObject("Data");
        String strTopicId = jData.optString("topicId");
        // parentId is read as an int, so a missing or non-numeric value becomes "0".
        String strParentId = String.valueOf(jData.optInt("parentId"));
        String strToId = jData.optString("to");
        String strToUser = jData.optString("toUser");
        String strHint = jData.optString("hint");
        // With no hint given, a toUser of "A" gives "回复：A", and an empty toUser gives an empty
        // hint.
        if (StringUtil.isEmpty(strHint)) {
            strHint = !StringUtil.isEmpty(strToUser) ? "回复：" + strToUser : "";
        }
        // Replies are capped at 2000 characters and no IUIListener is set; the WebReplySubmitter
        // posts the text and reloads webView on success.
        handleReplyInner(strParentId, strHint, 2000, new WebReplySubmitter(strTopicId, strParentId, strToId, webView), null);
    }

    /**
     * 在当前顶层 Fragment 中展示回复编辑框
     *
     * @param strParentId     被回复id
     * @param strHint         编辑框提示语
     * @param maxLength       最大字数
     * @param listener        Listener
     * @param hideUIListener  编辑框显示/隐藏Listener
     */
    public static void handleReplyInner(String strParentId, String strHint, int maxLength, IInteractListener listener, IUIListener hideUIListener) {
        // A null listener shows nothing. The editor appears later, when the task posted through
        // IreaderApplication runs, not during this call; strParentId and strHint become the two
        // arguments of updateEditTextHint.
        if (listener != null) {
            IreaderApplication.getInstance().post(new ShowReplyEditorTask(maxLength, listener, strParentId, strHint, hideUIListener));
        }
    }

    /**
     * 以非全屏方式在当前顶层 Fragment 中展示编辑框
     *
     * @param maxLength         最大字数
     * @param initialContent    不为空时预先填入编辑框的内容
     * @param listener          Listener
     * @param hideUIListener    编辑框显示/隐藏Listener
     */
    @VersionCode(750)
    public static void handleNotFullScreen(String strParentId, String strHint, int maxLength, boolean supportImage, String strMaxLenWarning, String strImageWarning,
                                           String initialContent, IInteractListener listener, IUIListener hideUIListener) {
        // A null listener shows nothing; otherwise every argument goes to
        // ShowNotFullScreenEditorTask, where the limit, image support and warnings take effect
        // only if the fragment has no editor yet.
        if (listener != null) {
            IreaderApplication.getInstance().post(
                    new ShowNotFullScreenEditorTask(
                            maxLength, supportImage,
                            strMaxLenWarning, strImageWarning,
                            listener, strParentId,
                            strHint, hideUIListener, initialContent));
        }
    }

    /**
     * 启动插件书评的编辑页
     */
    public static void handleEditTopicJs(JSONObject jObj) {
        // With no current activity nothing is posted; the task reads the current activity again
        // when it runs.
        if (APP.getCurrActivity() != null) {
            IreaderApplication.getInstance().post(new OpenTopicEditorTask(jObj));
        }
    }

    /**
     * 当前是否横屏
     * @return 横屏/竖屏
     */
    public static boolean isLandscape() {
        // With no current activity this reports portrait, so keyboard heights are then read and
        // written under the portrait key.
        return APP.getCurrActivity() != null && APP.getCurrActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 获取键盘高度
     * @return 高度
     */
    public static int getKeyboardHeight() {
        // Returns SP_DEFVALUE_KEYBOARD_HEIGHT (-1) until setKeyboardHeight has stored a value for
        // the current orientation.
        return isLandscape() ?
                SPHelperTemp.getInstance().getInt(KEYBOARD_HEIGHT_LANDSCAPE_KEY, SP_DEFVALUE_KEYBOARD_HEIGHT) :
                SPHelperTemp.getInstance().getInt(KEYBOARD_HEIGHT_PORTRAIT_KEY, SP_DEFVALUE_KEYBOARD_HEIGHT);
    }

    /**
     * 设定键盘高度
     * @param height 键盘高度px
     */
    public static void setKeyboardHeight(int height) {
        // The orientation at call time decides which of the two keys receives the height.
        if (isLandscape()) {
            SPHelperTemp.getInstance().setInt(KEYBOARD_HEIGHT_LANDSCAPE_KEY, height);
        } else {
            SPHelperTemp.getInstance().setInt(KEYBOARD_HEIGHT_PORTRAIT_KEY, height);
        }
    }

    /**
     * 获取底部导航栏高度
     */
    public static int getNavigationHeight(Context context) {
        int navigationBarHeight = 0;
        // Returns 0 for a null context or when navigationBarExist finds no bar; otherwise it
        // returns the system dimension navigation_bar_height in pixels.
        if (context == null || !navigationBarExist(context)) {
            return navigationBarHeight;
        }

        Resources rs = context.getResources();
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        navigationBarHeight = rs.getDimensionPixelSize(id);
        return navigationBarHeight;
    }

    /**
     * 是否有底部导航栏
     */
    public static boolean navigationBarExist(Context context) {
        boolean hasNavigationBar = false;

        if (context != null) {
            // A device with neither a permanent menu key nor a back key is taken to have an
            // on-screen bar, without measuring.
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            if (!hasMenuKey && !hasBackKey) {
                hasNavigationBar = true;
            } else {
                hasNavigationBar = false;
            }

            // With hardware keys present, the bar is found by comparing the full display size with
            // the size available to apps; for example a real height of 1920 against a usable 1794
            // gives true.
            if (!hasNavigationBar) {
                // 有实体按键时，比较真实尺寸与可用尺寸
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // Below API 17 getRealMetrics is not called, so the real size stays 0, no
                // difference is positive and the result is false.
                if (Build.VERSION.SDK_INT >= 17) {
                    display.getRealMetrics(displayMetrics);
                }

                int realHeight = displayMetrics.heightPixels;
                int realWidth = displayMetrics.widthPixels;

                DisplayMetrics displayAreaMetrics = new DisplayMetrics();
                display.getMetrics(displayAreaMetrics);

                int displayHeight = displayAreaMetrics.heightPixels;
                int displayWidth = displayAreaMetrics.widthPixels;
                hasNavigationBar = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
            }
        }
        return hasNavigationBar;
    }

    /**
     * 填入表情/表情包图标
     *
     * @param imageView          imageView
     * @param strUrl             网络地址
     * @param isEmot 类型 true=表情   false=表情包
     * @param id 表情/表情包 的id
     */
    public static void setBitmap(final ImageView imageView,final boolean isEmot, int id, String strUrl) {
        // The local icon path doubles as the cache key, so an emoticon and a pack with the same id
        // get different keys.
        String cacheKey;
        if (isEmot) {
            cacheKey = getEmotIconPath(id);
        } else {
            cacheKey = getPackIconPath(id);
        }
        Bitmap icon = VolleyLoader.getInstance().get(APP.getAppContext(), cacheKey);
        // A cached bitmap that is not recycled is shown at once; otherwise the view is cleared
        // first, so a reused view shows no old icon while the new one loads.
        if (icon != null && !icon.isRecycled()) {
            imageView.setImageBitmap(icon);
        } else {
            imageView.setImageBitmap(null);
            if (!StringUtil.isEmpty(strUrl)) {
                // The tag is set before the request so that EmotIconListener can drop a response
                // that arrives after the view was tagged with another key; with no URL nothing is
                // loaded and the view stays empty.
                imageView.setTag(cacheKey);
                VolleyLoader.getInstance().get(strUrl, cacheKey, new EmotIconListener(imageView));
            }
        }
    }

    /**
     * 表情包是否需要购买
     */
    public static boolean isNeedBuy(EmotPackInfo packInfo) {
        // Free packs never need buying; a paid pack counts as owned only when assets are current
        // for this user and own is PACK_OWN_YES.
        boolean owned = !getNeedUpdateAsset() && packInfo.own == PACK_OWN_YES;
        return packInfo.is_free == PACK_FREE_NO && !owned;
    }

    /**
     * 检查网络，无网络时提示
     */
    public static boolean checkNet() {
        boolean isConnected;
        // A network type of -1 is handled as no connection: a toast is shown and false is
        // returned.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.online_net_error_tip);
            isConnected = false;
        } else {
            isConnected = true;
        }
        return isConnected;
    }

    /**
     * 点击表情时的校验：未登录先登录，需要购买时打开购买页
     *
     * @return 是否可以直接使用该表情
     */
    public static boolean checkItemClick(EmotPackInfo packInfo, EmotInfo emotInfo, String strBid, String strBookName, int type) {
        boolean canUse = false;
        boolean needBuy = isNeedBuy(packInfo);
        // For a paid pack, a logged-out user is sent to login unless Util.inQuickClick() is true,
        // and false is returned either way.
        if (packInfo.is_free == PACK_FREE_NO) {
            if (!PluginRely.isLoginSuccess()) {
                if (Util.inQuickClick()) {
                    return canUse;
                }
                LoginHelper.login(APP.getCurrActivity());
                return canUse;
            }
            // A paid pack that needs buying first triggers an asset refresh instead of the fee
            // page, when no refresh is already running; the method returns false, so the user has
            // to tap again.
            if (needBuy && !EmotPackSyncManager.assetUpdating) {
                // The quick-click check comes first here, so a dropped quick click shows no
                // offline toast.
                if (!Util.inQuickClick() && checkNet()) {
                    updateCurUsrAsset();
                }
                return canUse;
            }
        }
        // Reached for free packs, or for paid packs that need buying while assetUpdating is true;
        // only the second case opens the fee page.
        if (needBuy) {
            // Here checkNet runs first, so its toast still appears when the click is then dropped
            // as quick.
            if (checkNet() && !Util.inQuickClick()) {
                startActivityFee(packInfo.id, strBid, strBookName, type);
            }
        } else {
            canUse = true;
        }
        return canUse;
    }

    /**
     * 打开表情包购买页
     */
    public static void startActivityFee(int packId, String strBid, String strBookName, int type) {
        Activity currActivity = APP.getCurrActivity();
        if (currActivity != null) {
            StringBuilder builder = new StringBuilder();
            // The pack id is appended straight after URL_EDITOR_EMOT_ORDER; for example pack 5,
            // bid "100", name "B" and type 1 add "5&bid=100&bname=B&type=1".
            builder.append(URL.URL_EDITOR_EMOT_ORDER).append(packId)
                    .append("&bid=").append(strBid)
                    .append("&bname=").append(strBookName)
                    .append("&type=").append(type);
            Intent intent = new Intent(currActivity, ActivityFee.class);
            Bundle bundle = new Bundle();
            bundle.putString("feeUrl", builder.toString());
            intent.putExtras(bundle);
            // The fee page is opened for a result; EmotOrderFinishTask sets that result with
            // INTENT_KEY_EMOT_FEE_ID once the order finishes.
            currActivity.startActivityForResult(intent, 8454);
            Util.overridePendingTransition(currActivity, R.anim.slide_in_bottom_500, 0);
        }
    }

    /**
     * 为文本中的表情设置重绘回调，表情图片变化时刷新view
     */
    public static void initEmotDrawableCallback(CharSequence text, View view) {
        // Only Spanned text is handled; plain text, null text or a null view does nothing.
        if (text != null && view != null && text instanceof Spanned) {
            EmotImageSpan[] spans = ((Spanned) text).getSpans(0, text.length(), EmotImageSpan.class);
            if (spans != null && spans.length > 0) {
                // All spans share one callback, and a change in any of them redraws the whole
                // view.
                EmotRedrawCallback callback = new EmotRedrawCallback(view);
                for (int i = 0; i < spans.length; i++) {
                    spans[i].setCallback(callback);
                }
            }
        }
    }

    /**
     * 复制时将表情替换为精简语法
     */
    public static String getClipTextFromSpanned(CharSequence text) {
        String strResult;
        if (text == null) {
            strResult = "";
        } else if (!(text instanceof Spanned)) {
            strResult = text.toString();
        } else {
            // Edits a copy, so the caller's text is left unchanged.
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ReplacementSpan[] spans = builder.getSpans(0, builder.length(), ReplacementSpan.class);
            if (spans != null && spans.length > 0) {
                // Spans are handled from last to first, and each span's positions are read again
                // from the builder.
                for (int i = spans.length - 1; i >= 0; i--) {
                    int spanStart = builder.getSpanStart(spans[i]);
                    int spanEnd = builder.getSpanEnd(spans[i]);
                    // The short form is inserted at the span end before the covered range is
                    // deleted, so spanStart and spanEnd still mark the full-syntax text; for
                    // example a span over "smile_3_12_40_40" becomes "[smile]", and covered text
                    // without '_' is simply removed.
                    builder.insert(spanEnd, getEmotSimpleFormat(builder.toString().substring(spanStart, spanEnd)));
                    builder.delete(spanStart, spanEnd);
                }
            }
            strResult = builder.toString();
        }
        return strResult;
    }

    /**
     * Lets callers react when the editor is shown or hidden; the show tasks pass it to
     * ZyEditorView.setUIListener.
     */
    public interface IUIListener {
        /**
         * 展示界面
         *
         * @param nHeight 高度
         * @param nFrom   展示入口
         */
        void show(int nHeight, int nFrom);

        /**
         * 隐藏界面
         */
        void hide();
    }

    /**
     * Receives the editor's actions, with WebReplySubmitter as one implementation; the show tasks
     * hand it to a new ZyEditorView's control bar and set it again on every show.
     */
    public interface IInteractListener {
        /**
         * 当用户输入完毕，点击提交按钮后，触发submit
         *
         * @param strRes     待发布的内容文本
         */
        public void submit(ZyEditorView editorView, String strRes);

        /**
         * 点击插入图片按钮后调用
         */
        public void insertImg(ZyEditorView editorView);

        /**
         * 点击插入书籍按钮后调用
         *
         * @param strBid     书籍id
         */
        public void insertBook(ZyEditorView editorView, String strBid);
    }

    /**
     * Structured emoticon record; only name, packId, emotId, width and height go into the
     * underscore string, so type and strChar are lost in a round trip through getStrSaveFormat and
     * getEmotSaveFormat.
     */
    public static class EmotSaveFormat {
        public String name;
        public int packId;
        public int emotId;
        public int width;
        public int height;
        public int type;//PACK_TYPE_*
        public String strChar;
    }
}
