package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.valviVio.bean.BookCatalog;

/**
 * One book of the cloud shelf list, as CloudUtil.parseBookInfo reads it from the server.
 */
public class CloudBook {

    public String bookId;
    public String bookName;
    public int bookType;
    public String downloadUrl;
    public String suffix;
    public int bookVersion;
    public boolean drmAuth;
    public int noteCount;
    public String author;
    public int startIndex;
    public int sid;
    public boolean isValviVio;
    public BookCatalog resource;
    public long time;
    public int downloadStatus;

    /**
     * Where the downloaded book lies: a serialized epub in its own folder, any other book in the
     * book folder under its name and suffix.
     */
    public String getFilePath() {
        if (isValviVio) {
            return PATH.getValviVioBookDir(Integer.parseInt(bookId)) + bookName + ".zyepub";
        }
        return PATH.getBookPath(bookName + "." + suffix);
    }
}
