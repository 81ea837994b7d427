/*
 * Sends reading-page analytics events for the gift block: one exposure event and three click
 * events. The click events differ in result type and, for the status bar entry, in block type and
 * name. Each method fills a fresh EventMapData with the book name as page name and the chapter as
 * page key.
 */
package reader.gift2;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;

public class GiftEventReporter {

    /**
     * The only exposure event. It goes through showEvent and takes the chapter id as a number,
     * while the click methods take the chapter as text and use clickEvent.
     */
    public static void reportExpose(int chapterId, String bookName) {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_name = bookName;
        data.page_key = String.valueOf(chapterId);
        data.cli_res_type = "expose";
        data.block_type = "gift";
        data.block_name = "礼物模块";
        Util.showEvent(data);
    }

    public static void reportGiftClick(String chapter, String bookName) {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_name = bookName;
        data.page_key = chapter;
        data.cli_res_type = "In_gift";
        data.block_type = "gift";
        data.block_name = "礼物模块";
        Util.clickEvent(data);
    }

    public static void reportGiftWinClick(String chapter, String bookName) {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_name = bookName;
        data.page_key = chapter;
        data.cli_res_type = "In_gift_win";
        data.block_type = "gift";
        data.block_name = "礼物模块";
        Util.clickEvent(data);
    }

    public static void reportStatusBarGiftClick(String chapter, String bookName) {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_name = bookName;
        data.page_key = chapter;
        data.cli_res_type = "In_gift";
        data.block_type = "status_bar";
        data.block_name = "状态栏";
        Util.clickEvent(data);
    }
}
