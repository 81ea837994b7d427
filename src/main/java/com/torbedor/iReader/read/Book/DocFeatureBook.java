/*
 * A book of type 1 that opens like AbstractBook but from bookItem's stored read position. It feeds
 * the recommendation loader with text features sampled from its chapters. A DocFeature service is
 * created once and shared by all instances. Each sampled chapter string is read from the core
 * using the service's length and direction, then turned into a feature string.
 */
package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.Plug.Service.DocFeature;
import com.torbedor.iReader.Plug.Service.IPlugDFService;
import com.torbedor.iReader.app.PATH;

import java.util.ArrayList;

    /** TXT 书籍，按章节抽取文本特征用于推荐 */
public class DocFeatureBook extends AbstractBook {

    protected DocFeatureBook(String path) {
        super(path);
    }

    @Override
    public int getBookType() {
        return 1;
    }

    /**
     * Follows the same steps as the base open, except that recommendations load before the covers
     * are inserted and the position comes from bookItem.mReadPosition.
     */
    @Override
    public boolean hasExtraPage() {
        if (layoutCore == null) {
            return false;
        }
        Book_Property bookProperty = layoutCore.getBookProperty(); // 读取书属性
        if (bookProperty != null) {
            bookItem.mAuthor = (bookProperty.getBookAuthor());
            bookItem.mName = (bookProperty.getBookName());
            bookItem.mBookID = (bookProperty.getBookId());
            bookItem.mType = (bookProperty.getBookType());
            DBAdapter.getInstance().updateBook(bookItem);
        }
        applyReadConfig();
        loadRecommend();
        layoutCore.insertCover(1, PATH.getCoverDir() + "copyright.xhtml");
        layoutCore.insertCover(2, PATH.getCoverDir() + "copyright.xhtml");
        loadHighlights();
        boolean ret = layoutCore.openPosition(bookItem.mReadPosition,
                needsRefresh);
        return ret;
    }

    private static IPlugDFService docFeatureService;

    @Override
    protected final ArrayList<String> getRecommendWords() {
        if (docFeatureService == null) {

            docFeatureService = new DocFeature();
        }
        return docFeatureService == null ? null : collectFeatureSamples();
    }

    /**
     * With more than five entries, samples chapters 1, 2, 3 and the last two; for example, ten
     * entries give 1, 2, 3, 8, 9. Otherwise it samples every entry from 0, and none for an empty
     * catalogue. An entry is null when its chapter gives no text.
     */
    private final ArrayList<String> collectFeatureSamples() {
        ArrayList<String> ret = new ArrayList<String>();
        int catalogCount = layoutCore.getCatalogCount();
        if (catalogCount > 5) {
            ret.add(readFeatureString(1));
            ret.add(readFeatureString(2));
            ret.add(readFeatureString(3));
            int last = layoutCore.getCatalogCount() - 1;
            ret.add(readFeatureString(last - 1));
            ret.add(readFeatureString(last));
        } else if (catalogCount > 0) {
            int last = layoutCore.getCatalogCount() - 1;
            for (int i = 0; i <= last; i++) {
                ret.add(readFeatureString(i));
            }
        }
        return ret;
    }

    private final String readFeatureString(int chapterIndex) {
        String ret = null;
        if (docFeatureService == null) {
            return ret;
        }
        // The service's direction flag is passed in inverted.
        String text = layoutCore.readStringFromTxt(chapterIndex,
                docFeatureService.getDocStrLen(),
                !docFeatureService.getDocDirction());
        if (text == null) {
            return ret;
        }
        ret = docFeatureService.getFeatureStr(text);
        return ret;
    }
}
