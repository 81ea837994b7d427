/*
 * Answers a book-list request by walking the book directory tree and listing every non-hidden file
 * whose extension is in ExtensionFilter.DOCUMENT_EXTENSIONS, with its name and byte size. An empty
 * or absent result becomes code -1 with a not-found message; otherwise the base code and message
 * are used. Recursive calls add to the shared bookList field instead of returning lists to merge.
 */
package com.torbedor.iReader.wifi.action;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import app.book.local.ExtensionFilter;

import wifi.server.HttpSession;
import wifi.server.JsonResult;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class GetBookList extends AbsAction {

    /**
     * Holds the results of all recursive scanBooks calls; it is created on the first match, so it
     * stays null when nothing matches.
     */
    ArrayList<WifiBook> bookList;

    @Override
    public JsonResult execute(String uri, HttpSession session) {
        JsonResult jsonResult = new JsonResult();
        ArrayList<WifiBook> datas = scanBooks(new File(PATH.getBookDir()));
        // Null also covers a missing or unreadable root, since listFiles then returns null and no
        // file is added.
        if (datas == null || datas.size() == 0) {
            jsonResult.code = -1;
            jsonResult.body = null;
            jsonResult.msg = "未找到书籍";
        } else {
            jsonResult.code = code;
            jsonResult.body = datas;
            jsonResult.msg = message;
        }
        return jsonResult;
    }

    private ArrayList<WifiBook> scanBooks(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // The return value is ignored because matches below are already added to
                    // bookList.
                    scanBooks(files[i]);
                } else {
                    if (!files[i].isHidden()) {
                        String name = files[i].getName();
                        String ext = FILE.getExt(name);
                        // The match ignores case, so "TXT" matches "txt"; break adds each file at
                        // most once.
                        for (int j = 0; j < ExtensionFilter.DOCUMENT_EXTENSIONS.length; j++) {
                            if (ext.equalsIgnoreCase(ExtensionFilter.DOCUMENT_EXTENSIONS[j])) {
                                WifiBook book = new WifiBook();
                                book.bookName = name;
                                book.bookSize = files[i].length();
                                if (bookList == null) {
                                    bookList = new ArrayList<WifiBook>();
                                }
                                bookList.add(book);
                                break;
                            }
                        }
                    }
                }
            }
        }

        return bookList;
    }

    public static class WifiBook implements Serializable {
        @JSONField(name = "bookName")
        public String bookName;

        @JSONField(name = "bookSize")
        public long bookSize;

        @JSONField(name = "md5")
        public String md5;
    }

}
