/*
 * Builds the contents of the app's menus, option lists and button rows, and holds the integer ids
 * their click handlers match on. Each init method creates a new list on every call, mostly from
 * string and drawable resources through APP. The builders that show labels or selected marks read
 * ConfigMgr's current read config, or SPHelper for the idea switch, at call time, so the list is a
 * snapshot that must be rebuilt after a setting changes. Ids are only unique inside one menu: the
 * same value recurs across groups, so a handler must know which builder produced the item it
 * receives. getDetaStatusBar separately computes a top inset from the SDK level and multi-window
 * state.
 */
package com.torbedor.iReader.app.ui;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import app.book.HighlightSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and the class keeps no per-instance state; the only mutable data are the
 * three public int fields below, which any caller can overwrite.
 */
public final class IMenu {
    public static final String EXTRA_SERIALIZED_UPDATE_NOTIFY = "serialNotify";

    /**
     * Shared sizes that start at 0, 0 and -1; nothing in this class assigns or reads them, so they
     * hold whatever the code that sets them last wrote.
     */
    public static int MENU_HEAD_HEI = 0;
    public static int MENU_FOOT_HEI = 0;
    public static int DELTA_STATUS_BAR = -1;

    /**
     * Returns Util.getStatusBarHeight() only when the SDK check passes and the window is not the
     * lower pane of a split screen; otherwise 0. Example: API 23 in the top pane gives the status
     * bar height, API 23 in the bottom pane gives 0, and API 19 always gives 0.
     */
    public static int getDetaStatusBar() {
        // API 22 and up always pass; API 21 passes only when Util.isMIUI() is false; anything
        // below 21 fails, so API 21 with isMIUI() true yields 0.
        boolean istrue = ((Build.VERSION.SDK_INT > 21) || ((Build.VERSION.SDK_INT == 21) && (!Util.isMIUI())));
        boolean multiWin = APP.isInMultiWindowMode;
        boolean multiWinBottom = APP.isInMultiWindowBottom;
        // Both multi-window flags must be true to force 0; APP.isInMultiWindowBottom set without
        // multi-window mode still returns the full height.
        return istrue && !(multiWin && multiWinBottom) ? Util.getStatusBarHeight() : 0;
    }

    /**
     * Generic ids 1 to 4; they collide with many ids below, so they only mean something within the
     * menu that uses them.
     */
    public static final int MENU_ID_FIRST = 1;
    public static final int MENU_ID_SECOND = 2;
    public static final int MENU_ID_THIRD = 3;
    public static final int MENU_ID_FOUR = 4;

    // 书架排序
    public static final byte MENU_ID_BOOKSHELF_SORT_NAME = 1;
    /**
     * Sort ids 1 to 4; initBookShelSortfMenu lists them in the order time, name, folder, local, so
     * a row's position (0 to 3) is not its id (4, 1, 2, 3).
     */
    public static final byte MENU_ID_BOOKSHELF_SORT_FOLDER = 2;
    public static final byte MENU_ID_BOOKSHELF_SORT_LOCAL = 3;
    public static final byte MENU_ID_BOOKSHELF_SORT_TIME = 4;

    // 书架编辑
    public static final int MODULE_CLEAR = 1;
    /**
     * Each module id is the previous one plus one, giving CLEAR 1, MOVE 2, SELECT 3,
     * ADD_BOOK2SHELF 4; inserting a new one into the chain shifts every later value.
     */
    public static final int MODULE_MOVE = MODULE_CLEAR + 1;
    public static final int MODULE_SELECT = MODULE_MOVE + 1;
    public static final int MODULE_ADD_BOOK2SHELF = MODULE_SELECT + 1;
    // 长按高亮操作
    public static final int MODULE_SHARE_PIC = 2;
    /**
     * These two reuse the values 1 and 2 of MODULE_CLEAR and MODULE_MOVE, so a handler cannot tell
     * a highlight action from an edit action by value alone.
     */
    public static final int MODULE_SAVE_PIC= 1;

    //更多
    public static final int MENU_ID_READ_BBS = 32;
    /**
     * 25 is also MENU_ID_READ_REWARD's value, and 32 sits in the same numeric space as the
     * read-more ids 20 to 29.
     */
    public static final int MENU_ID_SEND_GIFT = 25;

    // 本地书籍名称排序
    public static final byte MENU_ID_LOCAL_SORT_NAME = 2;
    /**
     * initLoaclMenu shows these as name, date, size, so the visible order 2, 1, 3 differs from the
     * numeric order.
     */
    public static final byte MENU_ID_LOCAL_SORT_SIZE = 3;
    public static final byte MENU_ID_LOCAL_SORT_DATE = 1;

    /**
     * UPLOAD_REELECT and UPLOAD_ENTER end up in a HighlightSpan's endOffset through
     * initIconEditReelect and initIconEditEnter; the UPLOAD_ICON ids go into the Aliquot rows of
     * initIconButton.
     */
    public static final int UPLOAD_REELECT = 0;
    public static final int UPLOAD_ENTER = 1;
    public static final int UPLOAD_ICON_PHOTOGRAPH = 1;
    public static final int UPLOAD_ICON_PHOTOLOCAL = 2;
    public static final int UPLOAD_ICON_AVATAR_FRAME = 3;

    /**
     * initReadMoreMenu picks exactly one of these two: 26 when SPHelper reports the idea switch
     * on, 27 when it is off.
     */
    public static final int MENU_ID_READ_OPEN_IDEA  = 27;
    public static final int MENU_ID_READ_CLOSE_IDEA = 26;

    // 高亮菜单
    public static final int MENU_ID_HIGH_SHARE = 1;
    /**
     * Used by initReadLongImage for its share (1) and save (2) rows.
     */
    public static final int MENU_ID_HIGH_SAVE = 2;

    // 设置菜单
    public static final int MENU_ID_ABOUT_CLEAR_CACHE = 1;
    /**
     * initModuleAboutBackUp gives these to its four rows in this same 1 to 4 order.
     */
    public static final int MENU_ID_ABOUT_BACKUP = 2;
    public static final int MENU_ID_ABOUT_RESTORE = 3;
    public static final int MENU_ID_ABOUT_RESTORE_DEF = 4;

    // 漫画菜单
    public static final byte MENU_ID_CARTOON_CATA = 1;
    /**
     * Cartoon ids are catalog 1, settings 4 and DANMU 15; the cartoon menus mix them with
     * MENU_ID_READ_MODE (14), MENU_ID_READ_BRIGHT (3) and MENU_ID_READ_SCREEN (9).
     */
    public static final byte MENU_ID_CARTOON_SETTING = 4;
    public static final byte MENU_ID_CARTOON_DANMU = 15;

    // 阅读SDK菜单
    public static final byte MENU_ID_READ_FONT = 1;
    /**
     * Font and style ids 1 and 2 overlap MENU_ID_READ_CONTENTS (1) and MENU_ID_READ_BRIGHTNESS
     * (2), so these byte ids are only distinct per menu.
     */
    public static final byte MENU_ID_READ_SYTLE = 2;

    public static final byte MENU_ID_READ_CONTENTS = 1;// 目录
    public static final byte MENU_ID_READ_BRIGHT = 3;// 背光

    public static final byte MENU_ID_READ_MARK = 5;// 书签
    public static final byte MENU_ID_READ_JUMP = 6;// 跳转
    public static final byte MENU_ID_READ_SETTING = 7;// 阅读设置

    /**
     * The HTML ids chain from 10: PRE 11, NEXT 12, ZOOM 13, then MENU_ID_READ_MODE 14. Each sum is
     * a constant expression that fits in a byte, so it compiles without a cast; a chain that
     * passed 127 would not.
     */
    public static final byte MENU_ID_READ_HTML_HOME = 10;
    public static final byte MENU_ID_READ_HTML_PRE = MENU_ID_READ_HTML_HOME + 1;
    public static final byte MENU_ID_READ_HTML_NEXT = MENU_ID_READ_HTML_PRE + 1;
    public static final byte MENU_ID_READ_HTML_ZOOM = MENU_ID_READ_HTML_NEXT + 1;
    /**
     * Value 14 is the night-mode id in initReadMenu and the no-argument initCartoonReadMenu, even
     * though it is chained from the HTML ids.
     */
    public static final byte MENU_ID_READ_MODE = MENU_ID_READ_HTML_ZOOM + 1;
    /**
     * 9 is the screen toggle id in initReadHTMLMenu and the landscape cartoon menu; the toggle's
     * label and icon are chosen when the list is built.
     */
    public static final byte MENU_ID_READ_SCREEN = 9;

    public static final byte MENU_ID_READ_ABOUTBOOK = 8;// 关于本书
    /**
     * Content-read ids 1 to 3 form their own group and repeat the values of the read ids above.
     */
    public static final int MENU_ID_CONTENT_READ_DETAIL = 1;
    public static final int MENU_ID_CONTENT_READ_DETAILALL = 2;
    public static final int MENU_ID_CONTENT_READ_UPDATE = 3;

    // 阅读MORE菜单
    public static final int MENU_ID_READ_SEARCH = 20;
    /**
     * initReadMoreMenu adds either BOOKMARK 21 or DEL_BOOKMARK 28, never both, plus SEARCH 20 and
     * REWARD 25 when their flags are set.
     */
    public static final int MENU_ID_READ_BOOKMARK = 21;
    public static final int MENU_ID_READ_ADD2BOOKLIST = 23;
    public static final int MENU_ID_READ_REWARD = 25;
    public static final int MENU_ID_READ_DETAIL = 29;
    public static final int MENU_ID_READ_DEL_BOOKMARK = 28;

    /**
     * Id of the optional first row of initReadMoreMenu; its label flips between the off and on
     * texts, but the id stays 24.
     */
    public static final int MENU_ID_UPDATE_NOTIFY = 24;

    // 点击分享
    public static final int MENU_ID_READ_WEIXIN = 19;

    // 加入云书柜
    public static final byte MENU_ID_READ_CROP = 11;
    /**
     * Cloud transfer ids 17 and 18 and the crop id 11 share the numeric space of the read ids,
     * between MODE 14 and WEIXIN 19.
     */
    public static final int MENU_ID_READ_ADDSHELF2CLOUD = 17;
    public static final int MENU_ID_READ_CLOUD2SHELF = 18;

    /**
     * Backup and restore ids 1 and 2 repeat the values of MENU_ID_LOCAL_ADDBOOK and
     * MENU_ID_LOCAL_RENAME.
     */
    public static final int MENU_ID_SHELF_BOOK_BACKUP = 1;
    public static final int MENU_ID_SHELF_BOOK_RESTORE = 2;

    /**
     * Local-book action ids shared by initLocalBookMenu, initAliquotMenuLocal and initWifiMenu, so
     * the MenuItem and Aliquot versions of the same actions carry the same numbers.
     */
    public static final int MENU_ID_LOCAL_ADDBOOK = 1;
    public static final int MENU_ID_LOCAL_RENAME = 2;
    public static final int MENU_ID_LOCAL_DELETE = 3;
    public static final byte MENU_ID_READ_BRIGHTNESS = 2;
    public static final byte MENU_ID_READ_DRAWINGMARK = 4;
    /**
     * DRAWINGMARK and AUTO are both 4, as TEXTMARK and BRIGHT are both 3 and SHARE and MARK are
     * both 5; a handler receiving 4 cannot tell them apart without knowing the menu.
     */
    public static final byte MENU_ID_READ_AUTO = 4;

    public static final byte MENU_ID_READ_TEXTMARK = 3;
    public static final byte MENU_ID_READ_SHARE = 5;

    /**
     * Id of the only row in initAliquotMenuBookListComment.
     */
    public static final int MENU_ID_BOOKLIST_COMMENT_DELETE = 1;

    /**
     * 未添加至书架的菜单
     *
     * @param isInShelf 是否在书架中
     */
    public static final ArrayList<MenuItem> initLocalBookMenu(boolean isInShelf) {
        // Returns two rows, or three when isInShelf is false; the add-to-shelf row then comes
        // first, so rename and delete move from indices 0 and 1 to 1 and 2, and only the ids 1, 2,
        // 3 stay fixed.
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();
        if (!isInShelf) {
            MenuItem menu0 = new MenuItem(APP.getString(R.string.local_item_addshelf),
                    R.drawable.icon_item_directory, MENU_ID_LOCAL_ADDBOOK);
            list.add(menu0);
        }

        MenuItem menu1 = new MenuItem(APP.getString(R.string.local_item_rename), R.drawable.menu_night_icon, MENU_ID_LOCAL_RENAME);
        MenuItem menu2 = new MenuItem(APP.getString(R.string.local_item_delete), R.drawable.icon_item_setting, MENU_ID_LOCAL_DELETE);

        list.add(menu1);
        list.add(menu2);
        return list;
    }

    /**
     * Always four rows in the order time, name, folder, local; see the shelf sort ids for why
     * positions and ids differ.
     */
    public static final ArrayList<MenuItem> initBookShelSortfMenu() {
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();

        MenuItem menu0 = new MenuItem(APP.getString(R.string.bookshelf_sort_by_time), R.drawable.bookshelf_sort_time, MENU_ID_BOOKSHELF_SORT_TIME);
        MenuItem menu1 = new MenuItem(APP.getString(R.string.bookshelf_sort_by_name), R.drawable.bookshelf_sort_name, MENU_ID_BOOKSHELF_SORT_NAME);
        MenuItem menu2 = new MenuItem(APP.getString(R.string.bookshelf_sort_by_folder), R.drawable.bookshelf_sort_folder, MENU_ID_BOOKSHELF_SORT_FOLDER);
        MenuItem menu3 = new MenuItem(APP.getString(R.string.bookshelf_sort_by_local), R.drawable.bookshelf_sort_local, MENU_ID_BOOKSHELF_SORT_LOCAL);

        list.add(menu0);
        list.add(menu1);
        list.add(menu2);
        list.add(menu3);
        return list;
    }

    /**
     * 本地导入版 排序菜单
     *
     */
    public static final ArrayList<MenuItem> initLoaclMenu() {
        // Three rows ordered name (id 2), date (1), size (3); the locals menu0 and menu1 are named
        // against list order, which affects nothing but reading.
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem menu1 = new MenuItem(APP.getString(R.string.dialog_menu_local_name), R.drawable.icon_arrangement_a,
                MENU_ID_LOCAL_SORT_NAME);
        MenuItem menu0 = new MenuItem(APP.getString(R.string.dialog_menu_local_date), R.drawable.icon_arrangement_time,
                MENU_ID_LOCAL_SORT_DATE);
        MenuItem menu2 = new MenuItem(APP.getString(R.string.dialog_menu_local_size), R.drawable.icon_arrangement_size,
                MENU_ID_LOCAL_SORT_SIZE);
        list.add(menu1);
        list.add(menu0);
        list.add(menu2);
        return list;
    }


    /**
     * 书架、在阅读界面阅读、在阅读界面，非html，非cartoon，非chm 视图
     *
     */
    public static final ArrayList<MenuItem> initReadMenu() {
        // Four rows: directory, brightness, night mode, settings. Directory and settings carry the
        // bare literals 5 and 1 rather than named constants, so a handler matches the ids 5, 3, 14
        // and 1.
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();

        MenuItem menu1 = new MenuItem(APP.getString(R.string.menu_setting_read_directory), R.drawable.icon_item_directory, 5);
        MenuItem menu2 = new MenuItem(APP.getString(R.string.dialog_menu_read_bright), R.drawable.icon_item_bright, MENU_ID_READ_BRIGHT);
        MenuItem menu3 = new MenuItem(APP.getString(R.string.menu_setting_read_mode_night), R.drawable.menu_night_icon, MENU_ID_READ_MODE);
        MenuItem menu4 = new MenuItem(APP.getString(R.string.dialog_menu_read_setting), R.drawable.icon_item_setting, 1);

        list.add(menu1);
        list.add(menu2);
        list.add(menu3);
        list.add(menu4);
        return list;
    }

    /**
     * 在阅读界面，cartoon视图
     *
     */
    public static final ArrayList<MenuItem> initCartoonReadMenu() {
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();

        // Ids 1, 14, 15, 4 for catalog, night mode, DANMU and settings; the settings row uses the
        // cartoon id 4 rather than the MENU_ID_READ_SETTING (7) of the HTML menu.
        MenuItem menu1 = new MenuItem(APP.getString(R.string.cartoon_menu_cata_text), R.drawable.icon_item_directory, MENU_ID_CARTOON_CATA);
        MenuItem menu2 = new MenuItem(APP.getString(R.string.menu_setting_read_mode_night), R.drawable.menu_night_icon, MENU_ID_READ_MODE);
        MenuItem menu3 = new MenuItem(APP.getString(R.string.menu_setting_cartoon_danmu), R.drawable.menu_danmu_open, MENU_ID_CARTOON_DANMU);
        MenuItem menu4 = new MenuItem(APP.getString(R.string.dialog_menu_read_setting), R.drawable.icon_item_setting, MENU_ID_CARTOON_SETTING);

        list.add(menu1);
        list.add(menu2);
        list.add(menu3);
        list.add(menu4);
        return list;
    }

    /**
     * 横屏的时候，cartoon视图
     *
     */
    public static final ArrayList<MenuItem> initCartoonReadMenu(boolean isLandscape) {
        // Landscape variant: replaces night mode and DANMU with brightness (3) and the screen
        // toggle (9), keeping catalog 1 and settings 4.
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem menu1 = new MenuItem(APP.getString(R.string.cartoon_menu_cata_text), R.drawable.icon_item_directory, MENU_ID_CARTOON_CATA);
        MenuItem menu2 = new MenuItem(APP.getString(R.string.dialog_menu_read_bright), R.drawable.icon_item_bright, MENU_ID_READ_BRIGHT);
        MenuItem menu3 = new MenuItem(APP.getString(R.string.dialog_menu_read_screen_H), R.drawable.icon_item_horizontal_screen, MENU_ID_READ_SCREEN);
        MenuItem menu4 = new MenuItem(APP.getString(R.string.dialog_menu_read_setting), R.drawable.icon_item_setting, MENU_ID_CARTOON_SETTING);

        // The constructor's horizontal icon and H label are defaults that these two lines
        // overwrite: isLandscape true keeps the horizontal icon with the H text, false switches to
        // the vertical icon with the V text. The two conditions are written in opposite senses but
        // pick the same pair.
        menu3.mImageId = !isLandscape ? R.drawable.icon_item_vertical_screen : R.drawable.icon_item_horizontal_screen;
        menu3.mName = isLandscape ? APP.getString(R.string.dialog_menu_read_screen_H)
                : APP.getString(R.string.dialog_menu_read_screen_V);
        list.add(menu1);
        list.add(menu2);
        list.add(menu3);
        list.add(menu4);
        return list;
    }

    /**
     * 在阅读界面，视图
     *
     */
    public static final ArrayList<MenuItem> initReadMoreMenu(boolean hasUpdateNotify, boolean isOpen,
                                                             boolean isShowSearch, boolean isOpenIdea,
                                                             boolean isSNSOpen,
                                                             boolean isShowReward, boolean isDeleteMark, int redpointNum) {
        // Builds up to seven rows in a fixed order: update notify, search, bbs, reward, bookmark,
        // idea toggle, share. Only the bookmark row is unconditional, so with every flag false and
        // redpointNum -1 the list holds that single row.
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();
        if (hasUpdateNotify) {
            // isOpen true picks the update_notify_off label and false the update_notify_on label;
            // the id is 24 either way.
            String updateStr = isOpen ? APP.getString(R.string.update_notify_off) : APP.getString(R.string.update_notify_on);
            MenuItem menu = new MenuItem(updateStr, R.drawable.icon_update_notify, IMenu.MENU_ID_UPDATE_NOTIFY);
            list.add(menu);
        }

        // The search item is built on every call but added only when isShowSearch is true.
        MenuItem menu0 = new MenuItem(APP.getString(R.string.read_search), R.drawable.menu_more_search, IMenu.MENU_ID_READ_SEARCH);
        if (isShowSearch) {
            list.add(menu0);
        }
        MenuItem menu1 = null;
        // redpointNum also acts as the show flag: -1 or less hides the bbs row, while 0 shows it
        // with a count of 0 stored in mRedpointNum. Example: 3 shows the row carrying 3, and -1
        // leaves it out.
        if (redpointNum > -1){
            menu1 = new MenuItem(APP.getString(R.string.read_bbs), R.drawable.menu_more_bbs, IMenu.MENU_ID_READ_BBS);
            menu1.mRedpointNum = redpointNum;
            list.add(menu1);
        }
        if (isShowReward) {
            MenuItem menu3 = new MenuItem(APP.getString(R.string.read_reward), R.drawable.menu_more_reward, IMenu.MENU_ID_READ_REWARD);
            list.add(menu3);
        }
        MenuItem menu2 = null;
        // isDeleteMark chooses between delete bookmark (28) and add bookmark (21); both use the
        // same icon, and exactly one of them is always added.
        if (isDeleteMark) {
            menu2 = new MenuItem(APP.getString(R.string.mark_delete), R.drawable.menu_more_mark, IMenu.MENU_ID_READ_DEL_BOOKMARK);
        } else {
            menu2 = new MenuItem(APP.getString(R.string.menu_more_read_mark), R.drawable.menu_more_mark, IMenu.MENU_ID_READ_BOOKMARK);
        }
        list.add(menu2);
        // isOpenIdea only decides whether an idea row exists; whether it offers close (26) or open
        // (27) comes from SPHelper at call time, so the row follows the stored switch rather than
        // any caller argument.
        if (isOpenIdea) {
            if (SPHelper.getInstance().isIdeaSwitchOn()) {
                MenuItem menu5 = new MenuItem(APP.getString(R.string.menu_more_close_idea), R.drawable.menu_more_idea_close, IMenu.MENU_ID_READ_CLOSE_IDEA);
                list.add(menu5);
            } else {
                MenuItem menu5 = new MenuItem(APP.getString(R.string.menu_more_open_idea), R.drawable.menu_more_idea_open, IMenu.MENU_ID_READ_OPEN_IDEA);
                list.add(menu5);
            }
        }



        // The share row, id 19, goes last whenever isSNSOpen is true.
        if (isSNSOpen) {
            MenuItem menu4 = new MenuItem(APP.getString(R.string.weixin_share_text), R.drawable.menu_more_share, IMenu.MENU_ID_READ_WEIXIN);
            list.add(menu4);
        }
        return list;
    }

    /**
     * 在阅读界面，html，chm 视图
     *
     */
    public static final ArrayList<MenuItem> initReadHTMLMenu() {
        // Eight fixed rows: home 10, previous 11, next 12, zoom 13, directory 5, brightness 3,
        // screen 9, settings 7. The directory row reuses the bare literal 5 seen in initReadMenu.
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();

        MenuItem menu0 = new MenuItem(APP.getString(R.string.dialog_menu_read_home), R.drawable.icon_html_home, MENU_ID_READ_HTML_HOME);
        MenuItem menu1 = new MenuItem(APP.getString(R.string.dialog_menu_read_pre), R.drawable.icon_html_pre, MENU_ID_READ_HTML_PRE);
        MenuItem menu2 = new MenuItem(APP.getString(R.string.dialog_menu_read_next), R.drawable.icon_html_next, MENU_ID_READ_HTML_NEXT);
        MenuItem menu4 = new MenuItem(APP.getString(R.string.setting_disablezoom), R.drawable.icon_html_zoom, MENU_ID_READ_HTML_ZOOM);

        MenuItem menu5 = new MenuItem(APP.getString(R.string.dialog_menu_read_mark_chm), R.drawable.icon_item_directory, 5);
        MenuItem menu6 = new MenuItem(APP.getString(R.string.dialog_menu_read_bright), R.drawable.icon_item_bright, MENU_ID_READ_BRIGHT);
        MenuItem menu7 = new MenuItem(APP.getString(R.string.dialog_menu_read_screen_H), R.drawable.icon_item_horizontal_screen, MENU_ID_READ_SCREEN);
        MenuItem menu8 = new MenuItem(APP.getString(R.string.dialog_menu_read_setting), R.drawable.icon_item_setting, MENU_ID_READ_SETTING);

        // mScreenDirection 0 gives the horizontal icon and H label; any nonzero value gives the
        // vertical icon and V label.
        menu7.mImageId = ConfigMgr.getInstance().getReadConfig().mScreenDirection != 0 ? R.drawable.icon_item_vertical_screen : R.drawable.icon_item_horizontal_screen;
        menu7.mName = ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0
                ? APP.getString(R.string.dialog_menu_read_screen_H) : APP.getString(R.string.dialog_menu_read_screen_V);

        list.add(menu0);
        list.add(menu1);
        list.add(menu2);
        list.add(menu4);
        list.add(menu5);
        list.add(menu6);
        list.add(menu7);
        list.add(menu8);
        return list;
    }

    /**
     * Builds the shelf edit bar from HighlightSpan objects used as plain holders: endOffset
     * carries the module id and startOffset a drawable resource id, not text offsets. The returned
     * order is select all (3), move (2), classification move (1), the reverse of creation order.
     */
    public static final List<HighlightSpan> initModuleBookShelfEidt() {
        List<HighlightSpan> menu = new ArrayList<HighlightSpan>();
        HighlightSpan menu1 = new HighlightSpan();
        HighlightSpan menu2 = new HighlightSpan();
        HighlightSpan menu3 = new HighlightSpan();

        menu3.endOffset = MODULE_SELECT;
        menu3.startOffset = R.drawable.common_buttons_selector;
        menu3.text = APP.getString(R.string.public_select_all);

        menu2.endOffset = MODULE_MOVE;
        menu2.startOffset = R.drawable.common_buttons_selector;
        menu2.text = APP.getString(R.string.public_move);
        menu2.bold = true;

        menu1.endOffset = MODULE_CLEAR;
        menu1.startOffset = R.drawable.common_buttons_selector;
        // The classification label goes through file2ShelfHTML with 0, so a %d in the resource
        // becomes 0 and HTML tags in it become spans.
        menu1.text = IMenu.file2ShelfHTML(APP.getString(R.string.Classification_move), 0);
        menu1.bold = true;

        menu.add(menu3);
        menu.add(menu2);
        menu.add(menu1);
        return menu;
    }

    /**
     * Single add-to-shelf entry with module id 4; unlike the edit bar, startOffset is never
     * assigned here, so no background drawable id is given.
     */
    public static final List<HighlightSpan> initModuleADDLoacl() {
        List<HighlightSpan> menu = new ArrayList<HighlightSpan>();
        HighlightSpan menu1 = new HighlightSpan();
        menu1.endOffset = MODULE_ADD_BOOK2SHELF;
        menu1.text = IMenu.file2ShelfHTML(APP.getString(R.string.file_add2shelf), 0);
        menu1.bold = true;
        menu.add(menu1);
        return menu;
    }

    /**
     * Runs String.format with num first, then parses the result as HTML into a Spanned. Example:
     * "<b>Add %d</b>" with 3 becomes a bold "Add 3". A text with no format specifiers passes
     * through unchanged, and a literal percent sign must be written %% or String.format throws.
     */
    public static final Spanned file2ShelfHTML(String text, int num) {
        return Html.fromHtml(String.format(text, num));
    }

    /**
     * Two zoom buttons: the small-zoom icon with value -1 and the large-zoom icon with value 1,
     * passed 1 and 2 as their third constructor argument.
     */
    public static final ArrayList<com.torbedor.iReader.View.box.Aliquot> initAliquotZOOM() {
        ArrayList<com.torbedor.iReader.View.box.Aliquot> ret = new ArrayList<com.torbedor.iReader.View.box.Aliquot>();
        Aliquot aliquot = new Aliquot(R.drawable.icon_zoom_small, R.drawable.btn_pre_bg_selector, 1);
        aliquot.mAliquotValue = -1;
        com.torbedor.iReader.View.box.Aliquot aliquot1 = new com.torbedor.iReader.View.box.Aliquot(R.drawable.icon_zoom_large, R.drawable.btn_mid_bg_selector, 2);
        aliquot1.mAliquotValue = 1;
        ret.add(aliquot);
        ret.add(aliquot1);
        return ret;
    }

    /**
     * Three cells: A- with value -1, an empty middle cell with value 0 and zero ids, and A+ with
     * value 1. Only the outer two get the dark secondary text color.
     */
    public static final ArrayList<com.torbedor.iReader.View.box.Aliquot> initAliquotFont() {
        ArrayList<com.torbedor.iReader.View.box.Aliquot> ret = new ArrayList<com.torbedor.iReader.View.box.Aliquot>();
        com.torbedor.iReader.View.box.Aliquot aliquot = new com.torbedor.iReader.View.box.Aliquot("A-", R.drawable.font_size_icon_selector, 1, 14);
        aliquot.mAliquotValue = -1;
        aliquot.mAliquotColor = APP.getResources().getColor(R.color.color_dark_text_secondary);
        com.torbedor.iReader.View.box.Aliquot aliquot1 = new com.torbedor.iReader.View.box.Aliquot("", 0, 0);
        aliquot1.mAliquotValue = 0;
        com.torbedor.iReader.View.box.Aliquot aliquot2 = new com.torbedor.iReader.View.box.Aliquot("A+", R.drawable.font_size_icon_selector, 2, 17);
        aliquot2.mAliquotValue = 1;
        aliquot2.mAliquotColor = APP.getResources().getColor(R.color.color_dark_text_secondary);
        ret.add(aliquot);
        ret.add(aliquot1);
        ret.add(aliquot2);
        return ret;
    }

    /**
     * Light-time ids run 16 to 19 and sleep ids 20 to 23, each one more than the previous, so
     * adding a light option would shift every sleep id.
     */
    public static final int ALIQUOT_LIGHT_SYS = 16;
    public static final int ALIQUOT_LIGHT_5 = ALIQUOT_LIGHT_SYS + 1;
    public static final int ALIQUOT_LIGHT_15 = ALIQUOT_LIGHT_5 + 1;
    public static final int ALIQUOT_LIGHT_CONTINUS = ALIQUOT_LIGHT_15 + 1;

    public static final int ALIQUOT_SLEEP_45 = ALIQUOT_LIGHT_CONTINUS + 1;
    public static final int ALIQUOT_SLEEP_90 = ALIQUOT_SLEEP_45 + 1;
    public static final int ALIQUOT_SLEEP_120 = ALIQUOT_SLEEP_90 + 1;
    public static final int ALIQUOT_SLEEP_CLOSE = ALIQUOT_SLEEP_120 + 1;

    /**
     * Page-turn ids are the read-turn values below plus 3: FULL 2+3=5, SCROLL 3+3=6, PAGE 1+3=4,
     * while NULL is set directly to 3. The references use the qualified IMenu. prefix, which Java
     * allows ahead of the declarations.
     */
    public static final int ALIQUOT_PAGETURN_FULL = IMenu.ALIQUOT_READ_TURN_FULL + 3;

    public static final int ALIQUOT_PAGETURN_NULL = 3;
    public static final int ALIQUOT_PAGETURN_SCROLL = IMenu.ALIQUOT_READ_TURN_SCROLL + 3;
    public static final int ALIQUOT_PAGETURN_PAGE = IMenu.ALIQUOT_READ_TURN_PAGE + 3;

    /**
     * Read-turn values 1 to 4; the PAGETURN ids above are derived from them, so changing one
     * changes its PAGETURN counterpart.
     */
    public static final int ALIQUOT_READ_TURN_FULL = 2;// SDK
    public static final int ALIQUOT_READ_TURN_NULL = 4;
    public static final int ALIQUOT_READ_TURN_SCROLL = 3;
    public static final int ALIQUOT_READ_TURN_PAGE = 1;

    /**
     * UNINSTALL is CANCEL minus one, so 5; it equals ALIQUOT_DAOCHU_LOCAL (5), and CANCEL 6 equals
     * ALIQUOT_DAOCHU_OTHER (6).
     */
    public static final int ALIQUOT_DWONLOAD_CANCEL = 6;
    public static final int ALIQUOT_DWONLOAD_UNINSTALL = ALIQUOT_DWONLOAD_CANCEL - 1;
    public static final int ALIQUOT_DAOCHU_LOCAL = 5;
    public static final int ALIQUOT_DAOCHU_OTHER = ALIQUOT_DAOCHU_LOCAL + 1;
    public static final int ALIQUOT_DAOCHU_YOUDAO = ALIQUOT_DAOCHU_OTHER + 1;
    /**
     * FULL and BIG are both 1, SMALL is 1+1=2 and SCROLL is 2, so these four auto ids take only
     * two distinct values.
     */
    public static final int ALIQUOT_AUTO_FULL = 1;
    public static final int ALIQUOT_AUTO_BIG = 1;
    public static final int ALIQUOT_AUTO_SMALL = ALIQUOT_AUTO_BIG + 1;
    public static final int ALIQUOT_AUTO_SCROLL = 2;
    /**
     * Progress-style ids 0x1001 (4097) and 0x1002 (4098), set apart from the small ids used
     * elsewhere.
     */
    public static final int ALIQUOT_READ_PERCENT = 0x00001001;
    public static final int ALIQUOT_READ_PAGE = 0x00001002;

    /**
     * @return 设置亮屏文本
     */
    public static final String initSetLightMode() {
        // Maps the stored light-up time to its label: 0 system, 5, 15, and 12000 continuous. Any
        // other stored value returns an empty string, so a caller showing this text gets a blank
        // label.
        String desc = "";
        switch (ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime) {
            case 0:
                desc = APP.getString(R.string.Light_Sys);
                break;
            case 5:
                desc = APP.getString(R.string.Light_5m);
                break;
            case 15:
                desc = APP.getString(R.string.Light_15m);
                break;
            // 12000 also appears in initAliquotLight's switch, so the two must change together.
            case 12000:
                desc = APP.getString(R.string.Light_Continus);
                break;
        }
        return desc;
    }

    /**
     * 是否显示百分比
     */
    public static final boolean isSetReadProgPercent() {
        // True only for style 0; style 1 and any unknown value return false.
        return ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle == 0;
    }

    /**
     * @return 设置阅读进度值
     */
    public static final String initSetReadProgStyle() {
        // Style 0 gives the percent label and 1 the page label; other values give an empty string.
        String desc = "";
        switch (ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle) {
            case 0:
                desc = APP.getString(R.string.ReadProg_Percent);
                break;
            case 1:
                desc = APP.getString(R.string.ReadProg_Page);
                break;
        }
        return desc;
    }

    /**
     * @return 设置亮屏时间
     */
    public static final ArrayList<com.torbedor.iReader.View.box.Aliquot> initAliquotLight() {
        // Four rows in the order system, 5, 15, continuous with ids 16 to 19; only the last uses
        // bg_list_selector.
        ArrayList<com.torbedor.iReader.View.box.Aliquot> list = new ArrayList<com.torbedor.iReader.View.box.Aliquot>();
        com.torbedor.iReader.View.box.Aliquot aliquot1 = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.Light_Sys), R.drawable.bg_list_plus_selector,
                ALIQUOT_LIGHT_SYS);
        com.torbedor.iReader.View.box.Aliquot aliquot2 = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.Light_5m), R.drawable.bg_list_plus_selector,
                ALIQUOT_LIGHT_5);
        com.torbedor.iReader.View.box.Aliquot aliquot3 = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.Light_15m), R.drawable.bg_list_plus_selector,
                ALIQUOT_LIGHT_15);
        com.torbedor.iReader.View.box.Aliquot aliquot4 = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.Light_Continus), R.drawable.bg_list_selector,
                ALIQUOT_LIGHT_CONTINUS);

        // mAliquotValue comes from integer-text string resources, and Integer.parseInt throws
        // NumberFormatException if one is not a plain integer. These parsed values are separate
        // from the literals 0, 5, 15 and 12000 in the switch below, so a resource change that
        // stops matching those literals leaves the intended row unmarked.
        aliquot1.mAliquotValue = Integer.parseInt(APP.getString(R.string.Light_Sys_value));
        aliquot2.mAliquotValue = Integer.parseInt(APP.getString(R.string.Light_5m_value));
        aliquot3.mAliquotValue = Integer.parseInt(APP.getString(R.string.Light_15m_value));
        aliquot4.mAliquotValue = Integer.parseInt(APP.getString(R.string.Light_Continus_value));

        // Marks at most one row with the selected drawable; a stored time outside the four cases
        // leaves every row unmarked.
        switch (ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime) {
            case 0:
                aliquot1.mSrcRightDrawableId = R.drawable.selected;
                break;
            case 5:
                aliquot2.mSrcRightDrawableId = R.drawable.selected;
                break;
            case 15:
                aliquot3.mSrcRightDrawableId = R.drawable.selected;
                break;
            case 12000:
                aliquot4.mSrcRightDrawableId = R.drawable.selected;
                break;
        }

        list.add(aliquot1);
        list.add(aliquot2);
        list.add(aliquot3);
        list.add(aliquot4);
        return list;
    }

    /**
     * @return 设置休息时间文本
     */
    public static final String initSetSleepMode() {
        // Same mapping for the rest reminder time: 0 close, 45, 90, 120; other values give an
        // empty string.
        String desc = "";
        switch (ConfigMgr.getInstance().getReadConfig().mRestMindTime) {
            case 0:
                desc = APP.getString(R.string.Sleep_close);
                break;
            case 45:
                desc = APP.getString(R.string.Sleep_45m);
                break;
            case 90:
                desc = APP.getString(R.string.Sleep_90m);
                break;
            case 120:
                desc = APP.getString(R.string.Sleep_120m);
                break;
        }
        return desc;
    }

    /**
     * 设置翻页效果
     *
     */
    public static final String initEffectMode() {
        // Compares the stored mode with each option's value parsed from resources, in the order
        // page, full, scroll, null; the first match wins and no match returns an empty string.
        // Each comparison parses its resource only when reached, so an unparsable value throws
        // only if the earlier ones did not match.
        String desc = "";
        int dValue = ConfigMgr.getInstance().getReadConfig().mBookEffectMode;

        if (dValue == Integer.parseInt(APP.getString(R.string.pageturn_effect_page_value))) {
            desc = APP.getString(R.string.pageturn_effect_page);
        } else if (dValue == Integer.parseInt(APP.getString(R.string.pageturn_effect_full_value))) {
            desc = APP.getString(R.string.pageturn_effect_full);
        } else if (dValue == Integer.parseInt(APP.getString(R.string.pageturn_effect_scroll_value))) {
            desc = APP.getString(R.string.pageturn_effect_scroll);
        } else if (dValue == Integer.parseInt(APP.getString(R.string.pageturn_effect_null_value))) {
            desc = APP.getString(R.string.pageturn_effect_null);
        }
        return desc;
    }

    /**
     * 初始化设置休息时间菜单
     *
     * @return 设置休息时间
     */
    public static final ArrayList<com.torbedor.iReader.View.box.Aliquot> initAliquotSleep() {
        // Rows 45, 90, 120 and close with ids 20 to 23; close is listed last even though its
        // stored value is 0.
        ArrayList<com.torbedor.iReader.View.box.Aliquot> list = new ArrayList<com.torbedor.iReader.View.box.Aliquot>();
        com.torbedor.iReader.View.box.Aliquot aliquot1 = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.Sleep_45m), R.drawable.bg_list_plus_selector,
                ALIQUOT_SLEEP_45);
        com.torbedor.iReader.View.box.Aliquot aliquot2 = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.Sleep_90m), R.drawable.bg_list_plus_selector,
                ALIQUOT_SLEEP_90);
        com.torbedor.iReader.View.box.Aliquot aliquot3 = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.Sleep_120m), R.drawable.bg_list_plus_selector,
                ALIQUOT_SLEEP_120);
        com.torbedor.iReader.View.box.Aliquot aliquot4 = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.Sleep_close), R.drawable.bg_list_selector,
                ALIQUOT_SLEEP_CLOSE);

        aliquot1.mAliquotValue = Integer.parseInt(APP.getString(R.string.Sleep_45m_value));
        aliquot2.mAliquotValue = Integer.parseInt(APP.getString(R.string.Sleep_90m_value));
        aliquot3.mAliquotValue = Integer.parseInt(APP.getString(R.string.Sleep_120m_value));
        aliquot4.mAliquotValue = Integer.parseInt(APP.getString(R.string.Sleep_close_value));

        // Stored value 0 marks the fourth row, close; a value outside 45, 90, 120 and 0 leaves
        // none marked.
        switch (ConfigMgr.getInstance().getReadConfig().mRestMindTime) {
            case 45:
                aliquot1.mSrcRightDrawableId = R.drawable.selected;
                break;
            case 90:
                aliquot2.mSrcRightDrawableId = R.drawable.selected;
                break;
            case 120:
                aliquot3.mSrcRightDrawableId = R.drawable.selected;
                break;
            case 0:
                aliquot4.mSrcRightDrawableId = R.drawable.selected;
                break;
        }

        list.add(aliquot1);
        list.add(aliquot2);
        list.add(aliquot3);
        list.add(aliquot4);
        return list;
    }

    /**
     * 阅读进度显示类型
     *
     */
    public static final ArrayList<com.torbedor.iReader.View.box.Aliquot> initAliquotReadProgStyle() {
        // Two rows with ids 4097 and 4098; stored style 0 marks percent and 1 marks page.
        ArrayList<com.torbedor.iReader.View.box.Aliquot> list = new ArrayList<com.torbedor.iReader.View.box.Aliquot>();
        com.torbedor.iReader.View.box.Aliquot aliquot1 = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.ReadProg_Percent),
                R.drawable.bg_list_plus_selector, ALIQUOT_READ_PERCENT);
        com.torbedor.iReader.View.box.Aliquot aliquot2 = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.ReadProg_Page),
                R.drawable.bg_list_plus_selector, ALIQUOT_READ_PAGE);

        aliquot1.mAliquotValue = Integer.parseInt(APP.getString(R.string.ReadProg_Percent_Value));
        aliquot2.mAliquotValue = Integer.parseInt(APP.getString(R.string.ReadProg_Page_Value));

        switch (ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle) {
            case 0:
                aliquot1.mSrcRightDrawableId = R.drawable.selected;
                break;
            case 1:
                aliquot2.mSrcRightDrawableId = R.drawable.selected;
                break;
        }

        list.add(aliquot1);
        list.add(aliquot2);
        return list;
    }

    /**
     * Six error-report rows all built with id 0; only mAliquotValue 0 to 5 tells them apart, in
     * the order font, content, chapter sort, ad, title, other.
     */
    public static final ArrayList<com.torbedor.iReader.View.box.Aliquot> initAliquotError() {
        ArrayList<com.torbedor.iReader.View.box.Aliquot> pageMenuBookError = new ArrayList<com.torbedor.iReader.View.box.Aliquot>();

        com.torbedor.iReader.View.box.Aliquot errorFont = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.book_error_font),
                R.drawable.bg_list_plus_selector, 0);
        com.torbedor.iReader.View.box.Aliquot errorContent = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.book_error_content),
                R.drawable.bg_list_plus_selector, 0);
        com.torbedor.iReader.View.box.Aliquot errorSort = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.book_error_chapSort),
                R.drawable.bg_list_plus_selector, 0);
        com.torbedor.iReader.View.box.Aliquot errorAd = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.book_error_ad),
                R.drawable.bg_list_plus_selector, 0);
        com.torbedor.iReader.View.box.Aliquot errorTitle = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.book_error_contentTitle),
                R.drawable.bg_list_plus_selector, 0);
        com.torbedor.iReader.View.box.Aliquot errorOther = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.book_error_other),
                R.drawable.bg_list_selector, 0);

        errorFont.mAliquotValue = 0;
        errorContent.mAliquotValue = 1;
        errorSort.mAliquotValue = 2;
        errorAd.mAliquotValue = 3;
        errorTitle.mAliquotValue = 4;
        errorOther.mAliquotValue = 5;

        pageMenuBookError.add(errorFont);
        pageMenuBookError.add(errorContent);
        pageMenuBookError.add(errorSort);
        pageMenuBookError.add(errorAd);
        pageMenuBookError.add(errorTitle);
        pageMenuBookError.add(errorOther);
        return pageMenuBookError;
    }

    /**
     * 初始化书签右键菜单
     */
    public static final ArrayList<com.torbedor.iReader.View.box.Aliquot> initAliquotMenuMark() {
        // Delete (id 1) and clear (id 2); clear is the last row and takes bg_list_selector.
        ArrayList<com.torbedor.iReader.View.box.Aliquot> list = new ArrayList<com.torbedor.iReader.View.box.Aliquot>();
        com.torbedor.iReader.View.box.Aliquot aliquot1 = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.mark_delete), R.drawable.bg_list_plus_selector,
                1);
        com.torbedor.iReader.View.box.Aliquot aliquot2 = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.mark_clear), R.drawable.bg_list_selector,
                2);
        list.add(aliquot1);
        list.add(aliquot2);
        return list;
    }

    /**
     * 初始化设置笔记右键菜单
     */
    public static final ArrayList<com.torbedor.iReader.View.box.Aliquot> initAliquotMenuNote() {
        // Uses the constructor taking background, text, id and color; its labels are inline string
        // literals rather than resources, so they stay the same in every locale. The three rows
        // get ids 3, 1, 2, the same ids the boolean overload gives its rename, delete and clear
        // rows.
        ArrayList<com.torbedor.iReader.View.box.Aliquot> list = new ArrayList<com.torbedor.iReader.View.box.Aliquot>();
        com.torbedor.iReader.View.box.Aliquot aliquot1 = new com.torbedor.iReader.View.box.Aliquot(R.drawable.bg_list_plus_selector, "修改笔记",
                3, APP.getResources().getColor(R.color.color_common_text_primary));
        com.torbedor.iReader.View.box.Aliquot aliquot2 = new com.torbedor.iReader.View.box.Aliquot(R.drawable.bg_list_plus_selector, "删除笔记",
                1, APP.getResources().getColor(R.color.color_common_text_primary));
        com.torbedor.iReader.View.box.Aliquot aliquot3 = new com.torbedor.iReader.View.box.Aliquot(R.drawable.bg_list_selector, "清空笔记",
                2, APP.getResources().getColor(R.color.color_common_text_primary));
        list.add(aliquot1);
        list.add(aliquot2);
        list.add(aliquot3);
        return list;
    }

    /**
     * Share (1) and save (2) buttons that both use the rounded-rectangle selector as their
     * drawable.
     */
    public static final ArrayList<MenuItem> initReadLongImage() {
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem share = new MenuItem(APP.getString(R.string.high_line_share), R.drawable.default_rect_round_bg_selector, IMenu.MENU_ID_HIGH_SHARE);
        MenuItem save = new MenuItem(APP.getString(R.string.save_note), R.drawable.default_rect_round_bg_selector, IMenu.MENU_ID_HIGH_SAVE);
        list.add(share);
        list.add(save);
        return list;
    }

    /**
     * Export to local (5) and to other (6); initAliquotDAOCHUByCloud builds an identical pair.
     */
    public static final ArrayList<com.torbedor.iReader.View.box.Aliquot> initAliquotDAOCHU() {
        ArrayList<com.torbedor.iReader.View.box.Aliquot> list = new ArrayList<com.torbedor.iReader.View.box.Aliquot>();
        com.torbedor.iReader.View.box.Aliquot aliquot = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.cloud_my_notebook_daochu_local),
                R.drawable.bg_list_plus_selector, ALIQUOT_DAOCHU_LOCAL);
        com.torbedor.iReader.View.box.Aliquot aliquot1 = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.cloud_my_notebook_daochu_other),
                R.drawable.bg_list_selector, ALIQUOT_DAOCHU_OTHER);
        list.add(aliquot);
        list.add(aliquot1);
        return list;
    }

    /**
     * 初始化设置笔记右键菜单
     *
     * @param noteHas 为 false 时修改项显示为不可用样式
     */
    public static final ArrayList<com.torbedor.iReader.View.box.Aliquot> initAliquotMenuNote(boolean noteHas) {
        // The rename row is always present with id 3; noteHas false only swaps in a non-selector
        // background and the tertiary text color, so a click on it still delivers id 3.
        ArrayList<com.torbedor.iReader.View.box.Aliquot> list = new ArrayList<com.torbedor.iReader.View.box.Aliquot>();
        if (noteHas) {
            com.torbedor.iReader.View.box.Aliquot aliquot1 = new com.torbedor.iReader.View.box.Aliquot(R.drawable.bg_list_plus_selector, APP.getString(R.string.notes_rename),
                    3, APP.getResources().getColor(R.color.color_common_text_primary));
            list.add(aliquot1);
        } else {
            com.torbedor.iReader.View.box.Aliquot aliquot1 = new com.torbedor.iReader.View.box.Aliquot(R.drawable.listbackground_normal_plus, APP.getString(R.string.notes_rename),
                    3, APP.getResources().getColor(R.color.color_common_text_tertiary));
            list.add(aliquot1);
        }

        com.torbedor.iReader.View.box.Aliquot aliquot2 = new com.torbedor.iReader.View.box.Aliquot(R.drawable.bg_list_plus_selector, APP.getString(R.string.notes_delete),
                1, APP.getResources().getColor(R.color.color_common_text_primary));
        com.torbedor.iReader.View.box.Aliquot aliquot3 = new com.torbedor.iReader.View.box.Aliquot(R.drawable.bg_list_selector, APP.getString(R.string.notes_clear),
                2, APP.getResources().getColor(R.color.color_common_text_primary));
        list.add(aliquot2);
        list.add(aliquot3);
        return list;
    }

    /**
     * Two tabs, background color (id 3) and font color (id 1), colored through
     * APP.mITheme.loadColor. The locals reuse the names of the static int fields ALIQUOT_AUTO_BIG
     * and ALIQUOT_AUTO_SCROLL and shadow them inside this method; the fields' values play no part.
     */
    public static final ArrayList<com.torbedor.iReader.View.box.Aliquot> initReadCustomTab() {
        ArrayList<com.torbedor.iReader.View.box.Aliquot> customTab = new ArrayList<com.torbedor.iReader.View.box.Aliquot>();
        com.torbedor.iReader.View.box.Aliquot ALIQUOT_AUTO_BIG = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.read_custom_bgColor), 0, 3);
        com.torbedor.iReader.View.box.Aliquot ALIQUOT_AUTO_SCROLL = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.read_custom_fontColor), 0, 1);
        ALIQUOT_AUTO_BIG.mAliquotColor = APP.mITheme.loadColor(R.color.color_common_text_secondary);
        ALIQUOT_AUTO_SCROLL.mAliquotColor = APP.mITheme.loadColor(R.color.color_common_text_secondary);
        customTab.add(ALIQUOT_AUTO_BIG);
        customTab.add(ALIQUOT_AUTO_SCROLL);
        return customTab;
    }

    /**
     * 初始化本地书右键菜单
     *
     * @param inShelf 是否加入书架 true:已添加
     */
    public static final ArrayList<com.torbedor.iReader.View.box.Aliquot> initAliquotMenuLocal(boolean inShelf) {
        // Aliquot counterpart of initLocalBookMenu: same ids 1, 2, 3 and the same rule that
        // add-to-shelf comes first only when inShelf is false. Delete is always last, with
        // bg_list_selector.
        ArrayList<com.torbedor.iReader.View.box.Aliquot> list = new ArrayList<com.torbedor.iReader.View.box.Aliquot>();
        com.torbedor.iReader.View.box.Aliquot aliquot2 = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.local_item_rename),
                R.drawable.bg_list_plus_selector, MENU_ID_LOCAL_RENAME);
        com.torbedor.iReader.View.box.Aliquot aliquot3 = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.local_item_delete),
                R.drawable.bg_list_selector, MENU_ID_LOCAL_DELETE);
        if (!inShelf) {
            com.torbedor.iReader.View.box.Aliquot aliquot1 = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.local_item_addshelf),
                    R.drawable.bg_list_plus_selector, MENU_ID_LOCAL_ADDBOOK);
            list.add(aliquot1);
        }

        list.add(aliquot2);
        list.add(aliquot3);
        return list;
    }

    /**
     * One delete row with id 1, reusing the local-book delete label.
     */
    public static final ArrayList<com.torbedor.iReader.View.box.Aliquot> initAliquotMenuBookListComment() {
        ArrayList<com.torbedor.iReader.View.box.Aliquot> list = new ArrayList<com.torbedor.iReader.View.box.Aliquot>();
        com.torbedor.iReader.View.box.Aliquot aliquot3 = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.local_item_delete),
                R.drawable.bg_list_selector, MENU_ID_BOOKLIST_COMMENT_DELETE);
        list.add(aliquot3);
        return list;
    }

    /**
     * 初始化云书柜 笔记内容 右键菜单
     */
    public static final ArrayList<com.torbedor.iReader.View.box.Aliquot> initAliquotDAOCHUByCloud() {
        // Returns a new list with the same two rows as initAliquotDAOCHU; each builder creates its
        // own objects, so changing one method's rows does not affect the other.
        ArrayList<com.torbedor.iReader.View.box.Aliquot> list = new ArrayList<com.torbedor.iReader.View.box.Aliquot>();
        com.torbedor.iReader.View.box.Aliquot aliquot = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.cloud_my_notebook_daochu_local),
                R.drawable.bg_list_plus_selector, ALIQUOT_DAOCHU_LOCAL);
        com.torbedor.iReader.View.box.Aliquot aliquot1 = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.cloud_my_notebook_daochu_other),
                R.drawable.bg_list_selector, ALIQUOT_DAOCHU_OTHER);
        list.add(aliquot);
        list.add(aliquot1);
        return list;
    }

    /**
     * 卸载Menu
     *
     * @return 卸载
     */
    public static final ArrayList<com.torbedor.iReader.View.box.Aliquot> initAliquotDownloadUninstall() {
        // Single uninstall row with id 5.
        ArrayList<com.torbedor.iReader.View.box.Aliquot> pageMenuDownloadUninstall = new ArrayList<com.torbedor.iReader.View.box.Aliquot>();
        com.torbedor.iReader.View.box.Aliquot uninstall = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.market_delete_file),
                R.drawable.bg_list_plus_selector, ALIQUOT_DWONLOAD_UNINSTALL);

        pageMenuDownloadUninstall.add(uninstall);

        return pageMenuDownloadUninstall;
    }

    /**
     * 撤销下载Menu
     *
     * @return 撤销下载
     */
    public static final ArrayList<com.torbedor.iReader.View.box.Aliquot> initAliquotDownloadCancel() {
        // Single cancel-download row with id 6.
        ArrayList<com.torbedor.iReader.View.box.Aliquot> pageMenuDownloadCancel = new ArrayList<com.torbedor.iReader.View.box.Aliquot>();
        com.torbedor.iReader.View.box.Aliquot cancel = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.cancel_download),
                R.drawable.bg_list_plus_selector, ALIQUOT_DWONLOAD_CANCEL);
        pageMenuDownloadCancel.add(cancel);
        return pageMenuDownloadCancel;
    }

    /**
     * 卸载Menu
     *
     * @return 卸载
     */
    public static final ArrayList<com.torbedor.iReader.View.box.Aliquot> initAliquotPluginUninstall() {
        // Same id 5 as initAliquotDownloadUninstall but with the plugin uninstall label, so a
        // handler serving both must tell them apart from context.
        ArrayList<com.torbedor.iReader.View.box.Aliquot> pageMenuDownloadUninstall = new ArrayList<com.torbedor.iReader.View.box.Aliquot>();
        com.torbedor.iReader.View.box.Aliquot uninstall = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.plugin_uninstall),
                R.drawable.bg_list_plus_selector, ALIQUOT_DWONLOAD_UNINSTALL);

        pageMenuDownloadUninstall.add(uninstall);

        return pageMenuDownloadUninstall;
    }

    /**
     * Four rows with ids 1 to 4: clear cache, back up, restore, reset data. The locals reuse
     * ALIQUOT_AUTO_* names; ALIQUOT_AUTO_FULL and ALIQUOT_AUTO_BIG shadow the static fields here,
     * and no field value is used.
     */
    public static final ArrayList<com.torbedor.iReader.View.box.Aliquot> initModuleAboutBackUp() {
        ArrayList<com.torbedor.iReader.View.box.Aliquot> list = new ArrayList<com.torbedor.iReader.View.box.Aliquot>();
        com.torbedor.iReader.View.box.Aliquot ALIQUOT_AUTO_FULL = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.setting_cache_clean),
                R.drawable.bg_list_plus_selector, MENU_ID_ABOUT_CLEAR_CACHE);
        com.torbedor.iReader.View.box.Aliquot ALIQUOT_AUTO_BIG = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.setting_soft_backUp),
                R.drawable.bg_list_plus_selector, MENU_ID_ABOUT_BACKUP);
        com.torbedor.iReader.View.box.Aliquot ALIQUOT_AUTO_CANCEL = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.setting_soft_recovery),
                R.drawable.bg_list_plus_selector, MENU_ID_ABOUT_RESTORE);

        com.torbedor.iReader.View.box.Aliquot ALIQUOT_AUTO_CONTINUS = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.setting_data_reset),
                R.drawable.bg_list_plus_selector, MENU_ID_ABOUT_RESTORE_DEF);

        list.add(ALIQUOT_AUTO_FULL);
        list.add(ALIQUOT_AUTO_BIG);
        list.add(ALIQUOT_AUTO_CANCEL);
        list.add(ALIQUOT_AUTO_CONTINUS);

        return list;
    }

    /**
     * Take-photo (1) and pick-local (2) rows; UPLOAD_ICON_AVATAR_FRAME (3) is not part of this
     * list.
     */
    public static final ArrayList<com.torbedor.iReader.View.box.Aliquot> initIconButton() {
        ArrayList<com.torbedor.iReader.View.box.Aliquot> list = new ArrayList<com.torbedor.iReader.View.box.Aliquot>();
        com.torbedor.iReader.View.box.Aliquot photograph = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.upload_icon_take_photo),
                R.drawable.bg_list_plus_selector, UPLOAD_ICON_PHOTOGRAPH);
        com.torbedor.iReader.View.box.Aliquot photolocal = new com.torbedor.iReader.View.box.Aliquot(APP.getString(R.string.upload_icon_take_local),
                R.drawable.bg_list_plus_selector, UPLOAD_ICON_PHOTOLOCAL);

        list.add(photograph);
        list.add(photolocal);
        return list;
    }

    /**
     * Left button of the icon edit bar: endOffset holds UPLOAD_REELECT (0), startOffset the left
     * button selector, and the text stays plain.
     */
    public static final List<HighlightSpan> initIconEditReelect() {
        List<HighlightSpan> menu = new ArrayList<HighlightSpan>();
        HighlightSpan menu1 = new HighlightSpan();

        menu1.endOffset = UPLOAD_REELECT;
        menu1.startOffset = R.drawable.btn_left_selector;
        menu1.text = APP.getString(R.string.upload_icon_edit_reelect);

        menu.add(menu1);
        return menu;
    }

    /**
     * Right button: endOffset holds UPLOAD_ENTER (1) with the right selector. The OK label is
     * wrapped in a font color tag and parsed by file2ShelfHTML, giving a colored Spanned; a
     * percent sign in the label would be read as a format specifier first.
     */
    public static final List<HighlightSpan> initIconEditEnter() {
        List<HighlightSpan> menu = new ArrayList<HighlightSpan>();
        HighlightSpan menu1 = new HighlightSpan();
        menu1.endOffset = UPLOAD_ENTER;
        menu1.startOffset = R.drawable.btn_right_selector;
        String color = "<font color=\"#e8554d\">" + APP.getString(R.string.btn_ok) + "</font>";
        menu1.text = IMenu.file2ShelfHTML(color, 0);
        menu.add(menu1);
        return menu;
    }

    /**
     * One delete row with MENU_ID_LOCAL_DELETE (3), the same id and icon as the delete row of
     * initLocalBookMenu.
     */
    public static final ArrayList<MenuItem> initWifiMenu() {
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem menu2 = new MenuItem(APP.getString(R.string.local_item_delete), R.drawable.icon_item_setting, IMenu.MENU_ID_LOCAL_DELETE);
        list.add(menu2);
        return list;
    }
}
