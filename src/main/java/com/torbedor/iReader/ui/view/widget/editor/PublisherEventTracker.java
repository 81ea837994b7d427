/*
 * Builds EventMapData records for the publisher page and hands them to Util: showEvent reports a
 * page impression, and the click methods report which control was tapped. Methods that take an
 * editor style and a serial flag map them to a source label through sourceOf. The font, bold,
 * colour, add-picture and add-book clicks carry no source. Pack and sticker clicks also carry the
 * item's name and id, and send nothing for null input.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

/**
 * 发表页用户行为点击流
 */

public class PublisherEventTracker {

    /**
     * Maps the editor style to a source label. Styles 2 and 6 share reply_post, and style 4
     * becomes note or note_edit depending on isSerial. Any unlisted style, e.g. 0 or 9, falls back
     * to other.
     */
    private static String sourceOf(int style, boolean isSerial) {
        String source = "other";
        switch (style) {
            case 1:
                source = "add_post";
                break;
            case 2:
            case 6:
                source = "reply_post";
                break;
            case 3:
                source = "danmaku";
                break;
            case 4:
                source = isSerial ? "note" : "note_edit";
                break;
            case 5:
                source = "com_audio";
                break;
            case 7:
                source = "com_banli";
                break;
            case 8:
                source = "comment";
                break;
            default:
                break;
        }
        return source;
    }

    public static void showEvent(int style, boolean isSerial) {
        EventMapData mapData = new EventMapData();
        mapData.source = sourceOf(style, isSerial);
        // Every event shares page_type publisher and the same page name, so only cli_res_type and
        // the optional resource fields tell events apart.
        mapData.page_type = "publisher";
        mapData.page_name = "发布器";
        mapData.cli_res_type = "show";
        // This is the only method that goes through Util.showEvent; the others use
        // Util.clickEvent.
        Util.showEvent(mapData);
    }

    public static void clickExpression(int style, boolean isSerial) {
        EventMapData mapData = new EventMapData();
        mapData.source = sourceOf(style, isSerial);
        mapData.page_type = "publisher";
        mapData.page_name = "发布器";
        mapData.cli_res_type = "expression";
        Util.clickEvent(mapData);
    }

    public static void clickPublish(int style, boolean isSerial) {
        EventMapData mapData = new EventMapData();
        mapData.source = sourceOf(style, isSerial);
        mapData.page_type = "publisher";
        mapData.page_name = "发布器";
        mapData.cli_res_type = "publish";
        Util.clickEvent(mapData);
    }

    public static void clickEmotPack(int style, boolean isSerial, EmotPackInfo pack) {
        // A null pack sends no event at all rather than one without resource fields.
        if (pack != null) {
            EventMapData mapData = new EventMapData();
            mapData.source = sourceOf(style, isSerial);
            mapData.page_type = "publisher";
            mapData.page_name = "发布器";
            mapData.cli_res_type = "sticker_package";
            mapData.cli_res_name = pack.name;
            // The numeric id is sent as a string, e.g. pack id 12 becomes "12".
            mapData.cli_res_id = String.valueOf(pack.id);
            Util.clickEvent(mapData);
        }
    }

    public static void clickEmot(int style, boolean isSerial, EmotInfo emot) {
        if (emot != null) {
            EventMapData mapData = new EventMapData();
            mapData.source = sourceOf(style, isSerial);
            mapData.page_type = "publisher";
            mapData.page_name = "发布器";
            mapData.cli_res_type = "sticker";
            mapData.cli_res_name = emot.name;
            mapData.cli_res_id = String.valueOf(emot.id);
            Util.clickEvent(mapData);
        }
    }

    /**
     * These formatting clicks leave source unset, so they are not tied to an editor style.
     */
    public static void clickFont() {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "publisher";
        mapData.page_name = "发布器";
        mapData.cli_res_type = "font";
        Util.clickEvent(mapData);
    }

    public static void clickBold() {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "publisher";
        mapData.page_name = "发布器";
        mapData.cli_res_type = "bold";
        Util.clickEvent(mapData);
    }

    public static void clickColor() {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "publisher";
        mapData.page_name = "发布器";
        mapData.cli_res_type = "color";
        Util.clickEvent(mapData);
    }

    public static void clickAddPic() {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "publisher";
        mapData.page_name = "发布器";
        mapData.cli_res_type = "add_pic";
        Util.clickEvent(mapData);
    }

    public static void clickAddBook() {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "publisher";
        mapData.page_name = "发布器";
        mapData.cli_res_type = "add_bk";
        Util.clickEvent(mapData);
    }
}
