/*
 * Records which guides were shown and whether the user is new, and decides whether a guide may
 * appear. Per-guide flags live in SPHelperTemp under each tag constant. New-user status and the
 * app version that wrote it live as JSON in the guide file at PATH.getGuideFilePath().
 * saveNewUserFlag and saveOldUserFlag write that file, and shouldShowGuide and
 * isNewUserForCurrentVersion read it. The singleton half caches a pending result in refresh() and
 * reads live state shared with GuideManager and CloudGuideWindow.
 */
package com.torbedor.iReader.guide;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cloud3.ui.CloudGuideWindow;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导图展示标识，以及新老用户的判断
 */
public class GuideConfig
{
    @Deprecated
    public static final String GUIDE_9 = "guide9";
    
    @Deprecated
    public static final String GUIDE_10 = "guide10";
    
    @Deprecated
    public static final String GUIDE_11 = "guide11";
    
    @Deprecated
    public static final String GUIDE_NEW4 = "guideNew4";
    
    @Deprecated
    public static final String GUIDE_NEW5 = "guideNew5";
    
    public static final String GUIDE_NEW6 = "guideNew6";
    
    public static final String GUIDE_NEW8 = "guideNew8";
    
    // 老用户引导标记17
    @Deprecated
    public static final String GUIDE_OLD17 = "guideOld17";
    @Deprecated
    public static final int GUIDE_OLD17_ID = 17;
    
    // 老用户引导标记18
    public static final String GUIDE_OLD18 = "guideOld18";
    public static final int GUIDE_OLD18_ID = 18;
    
    // 老用户引导标记19，左右滑动设置
    public static final String GUIDE_OLD19 = "guideOld19";
    public static final int GUIDE_OLD19_ID = 19;
    
    // 老用户引导标记20
    public static final String GUIDE_OLD20 = "guideOld20";
    public static final int GUIDE_OLD20_ID = 20;
    
    // 老用户引导标记21
    public static final String GUIDE_OLD21 = "guideOld21";
    public static final int GUIDE_OLD21_ID = 21;
    
    // 老用户引导标记22
    public static final String GUIDE_OLD22 = "guideOld22";
    public static final int GUIDE_OLD22_ID = 22;
    
    /**
     * 书城
     **/
    // 在线发现TIPS
    public static final String ONLINE_DISCOVER = "online_discover";
    public static final String ONLINE_HOME = "online_home";
    public static final String ONLINE_GESTURE_BACK = "online_gesture_back";
    // 书架tab上的搜索
    public static final String BOOK_SHELF_SEARCH = "book_shelf_search";
    
    /** 引导图类定义 **/
    // 新手引导1
    public static final String GUIDE_NEW1 = "guideNew1";
    // 新手引导2
    public static final String GUIDE_NEW2 = "guideNew2";
    public static final String BOOKLIST_SELF = "booklist_self";
    public static final String BOOKLIST_SELF2 = "booklist_self2";
    // 阅读器点击阅读中心
    public static final String GUIDE_NEW12 = "guideNew12";
    public static final String GUIDE_DICT = "guideDict";
    public static final String GUIDE_HIGHLIGHT = "guideHighlight";
    public static final String GUIDE_HEAD_RECOMMEND = "guideHeadRecommend";
    
    // 引导文件中记录的应用版本
    public static final String GUIDE_APP_VERSION = "guideAppVersion";
    
    // 书城TAG引导
    public static final String GUIDE_FREE_CHANNEL = "guide_free_channel";
    
    /** 听书新手引导 **/
    @Deprecated
    public static final String GUIDE_MERGE_VOICE_CHANNEL = "guide_merge_voice_channel";
    public static final String GUIDE_MERGE_VOICE_CHANNEL_POINT = "guide_merge_voice_channel_point";
    
    /** 新手引导，完成所有新手引导的总标记 **/
    public static final String GUIDE_COMPLETE = "guideComplete";
    /**
     * JSON key in the guide file. Its value is written as the string "true" or "false", and
     * readers compare the text against "true".
     */
    public static final String NEW_USER_KEY = "newUser";
    
    // 是否显示隐私声明提示
    public static final String PRIVATE_NOTICE = "privateNoe";
    
    
    
    /** 书评 **/
    public static final String GUIDE_NEW13 = "guideNew13";
    public static final String GUIDE_NEW14 = "guideNew14";
    
    // 阅读器底部导航
    public static final String GUIDE_READ_BOTTOM_MENU = "guideReadBottomMenu";
    public static final String BOOKLIST_DETAIL = "booklist_detail";
    
    
    public static final String READ_MORE_REDPOINT = "read_more_redpoint";
    public static final String READ_MORE = "read_more";
    public static final String READ_MORE_CARTOON = "read_more_cartoon";

    public static final String GUIDE_ENTER_CATEGORY = "guide_enter_category";

    /** 想法在阅读页面可见 **/
    @Deprecated
    public static final String GUIDE_IDEA_VISIBLE = "guide_idea_visible";
    /** 想法在文本选中菜单窗口中 **/
    @Deprecated
    public static final String GUIDE_IDEA_MENU = "guide_idea_menu";
    @Deprecated
    public static final String GUIDE_IDEA_MENU_TOP = "guide_idea_menu_top";
    @Deprecated
    public static final String GUIDE_IDEA_MENU_BOTTOM = "guide_idea_menu_bottom";
    // 想法可写窗口是否首次弹出
    @Deprecated
    public static final String GUIDE_IDEA_WINDOW = "guide_idea_window";
    // 底部导航书圈互动
    public static final String GUIDE_IDEA_CIRCLE_COMMUNICATION = "guide_idea_circel_communication";
    
    // 赠送书币
    public static final String GUIDE_SEND_GIFT = "guide_send_gift";
    
    public static final String GUIDE_SEND_GIFT_CARTOON = "guide_send_gift_cartoon";
    
    @Deprecated
    public static final String GUIDE_IMMERSIVE = "guideImmersive";
    
    
    public static final String GUIDE_EPUB_FONT = "guide_epub_font";
    
    
    
    
    
    // 内存引导图展示标识前缀
    public static final String GUIDE_STEP_KEY = "guideStep" + Device.APP_UPDATE_VERSION
            + APP.getPackageName();
    
    
    public static final int CODE_101 = 101;
    // 符合新用户条件
    public static final int CODE_NEW_USER_ONLY = 1001;
    // 符合老用户条件
    public static final int CODE_OLD_USER_ONLY = 1002;
    // 强制
    public static final int CODE_ALWAYS = 1003;
    
    
    /**
     * Shorthand for CODE_ALWAYS: true whenever the tag's flag is not yet set, without reading the
     * guide file.
     */
    public static boolean shouldShowGuide(String guideTag)
    {
        return shouldShowGuide(guideTag, CODE_ALWAYS);
    }

    /**
     * 判断显示对应标识引导图，引导图只能显示一次，该方法包括显示标识判断和是否为新用户判断
     * 
     * @param guideTag 引导图类型
     * @param mUserCode 用户条件代码
     * @return 是否显示引导图，true显示
     */
    public static boolean shouldShowGuide(String guideTag, int mUserCode)
    {
        
        // Once a tag's flag is true, every user code returns false here. Returning true never sets
        // the flag, so the caller must record it after showing the guide, as GuideManager's show
        // methods do; otherwise the guide keeps qualifying.
        if (!SPHelperTemp.getInstance().getBoolean(guideTag, false))
        {
            boolean sdkForceUser = false;
            if (mUserCode == CODE_ALWAYS)
            {
                sdkForceUser = true;
            }
            else
            {
                // 判断是否为新用户，缺省认为不是新用户
                boolean isNewUser = false;
                // A missing file or a parse failure leaves isNewUser false, so new-user-only
                // guides are refused and old-user-only guides are allowed.
                try
                {
                    File file = new File(PATH.getGuideFilePath());
                    if (file.exists())
                    {
                        String content = FILE.read(PATH.getGuideFilePath());
                        if (TextUtils.isEmpty(content))
                        {
                            // An existing but empty file returns false without storing the flag,
                            // so the guide is reconsidered on a later call.
                            return false;
                        }
                        JSONObject o = new JSONObject(content.toString());
                        isNewUser = "true".equals(o.optString(NEW_USER_KEY,
                                "false"));
                        
                    }
                    
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Example: CODE_NEW_USER_ONLY with file {"newUser":"false"} matches neither
                // branch, so sdkForceUser stays false and the tag is marked below. Any other code
                // value, including CODE_101, also matches neither branch.
                if ((mUserCode == CODE_NEW_USER_ONLY) && (isNewUser))
                {
                    // 符合新用户条件
                    sdkForceUser = true;
                }
                else if ((mUserCode == CODE_OLD_USER_ONLY) && (!isNewUser))
                {
                    // 符合老用户条件
                    sdkForceUser = true;
                }
            }
            
            if (sdkForceUser)
            {
                return true;
            }
            else
            {
                // A guide the user doesn't qualify for is marked as shown, so later calls return
                // false even if the user's status changes.
                SPHelperTemp.getInstance().setBoolean(guideTag, true);
                return false;
            }
        }
        return false;
    }
    
    /**
     * 新用户写入标识
     */
    public static void saveNewUserFlag()
    {
        try
        {
            // Overwrites the whole guide file with newUser "true" and the current
            // APP_UPDATE_VERSION, so isNewUserForCurrentVersion is true until the version changes.
            // Write failures are only printed.
            JSONObject o = new JSONObject();
            o.put(NEW_USER_KEY, "true");
            o.put(GUIDE_APP_VERSION, Device.APP_UPDATE_VERSION);
            FILE.writeFile(o.toString().getBytes("UTF-8"),
                    PATH.getGuideFilePath());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 老用户更新后写入标识
     */
    public static void saveOldUserFlag(String mUpdateType)
    {
        // A null or empty update type falls back to the current version, so the file always
        // records a version string.
        if (TextUtils.isEmpty(mUpdateType))
        {
            mUpdateType = Device.APP_UPDATE_VERSION;
        }
        try
        {
            // Also replaces the file wholesale, dropping any earlier new-user mark.
            JSONObject o = new JSONObject();
            o.put(NEW_USER_KEY, "false");
            o.put(GUIDE_APP_VERSION, mUpdateType);
            FILE.writeFile(o.toString().getBytes("UTF-8"),
                    PATH.getGuideFilePath());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 判断是否为当前版本上的新用户
     */
    public static boolean isNewUserForCurrentVersion()
    {
        // 判断是否为新用户，缺省认为不是新用户
        boolean isNewUser = false;
        boolean isCurrentVersion = false;
        String oldUserVersion = "-1";
        
        String content = FILE.read(PATH.getGuideFilePath());
        if (TextUtils.isEmpty(content))
        {
            // No content means no record, so the user is treated as not new.
            return false;
        }
        else
        {
            try
            {
                JSONObject o = new JSONObject(content.toString());
                String isNewUserStr = o.optString(NEW_USER_KEY, "false");
                // A file without the version key is treated as written by the current version, so
                // only newUser decides.
                oldUserVersion = o.optString(GUIDE_APP_VERSION,
                        Device.APP_UPDATE_VERSION);
                isNewUser = "true".equals(isNewUserStr);
                isCurrentVersion = Device.APP_UPDATE_VERSION.equals(oldUserVersion);
                
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        
        // Example: a file written by saveNewUserFlag in this version gives true. After an update,
        // the stored version differs from APP_UPDATE_VERSION and the result is false. A malformed
        // file also gives false, since both flags stay false.
        return isNewUser && isCurrentVersion;
    }
    
    /**
     * Created eagerly; refresh and isGuidePending share their state through this one instance.
     */
    private static final GuideConfig INSTANCE = new GuideConfig();
    /**
     * Stays false until refresh() runs, and doesn't follow later changes to the guide file or to
     * GUIDE_COMPLETE.
     */
    private boolean pending;

    public static GuideConfig getInstance()
    {
        return INSTANCE;
    }

    /** True while a guide popup or dialog is on screen (GuideManager counts them). */
    public boolean isGuideShowing()
    {
        return GuideManager.activeCount > 0;
    }

    /** True when the bookshelf's cloud guide window was shown and not yet dismissed. */
    public boolean isShowing()
    {
        return CloudGuideWindow.guideShown && !CloudGuideWindow.guideDismissed;
    }

    /** True once the bookshelf's cloud guide window was shown. */
    public boolean hasShown()
    {
        return CloudGuideWindow.guideShown;
    }

    /** Guides are off once GUIDE_COMPLETE is stored. */
    public boolean isGuideDisabled()
    {
        return SPHelperTemp.getInstance().getBoolean(GUIDE_COMPLETE, false);
    }

    /** As of the last refresh: a new user of this version still has guides to see. */
    public boolean isGuidePending()
    {
        return pending;
    }

    /**
     * Reads the guide file on each call, so call it after saveNewUserFlag, saveOldUserFlag or
     * storing GUIDE_COMPLETE if isGuidePending should reflect them. Example: a new user of this
     * version with GUIDE_COMPLETE unset gives pending true.
     */
    public void refresh()
    {
        pending = isNewUserForCurrentVersion() && !isGuideDisabled();
    }
}
