/*
 * Serves a CHM book to a WebView through the local proxy server started in the constructor.
 * openBook runs parseBook, which loads the archive with ChmReader and builds the table of contents
 * from the extracted hhc file. When that file is missing or fails to extract, the chapters are
 * listed in Java instead. openBook then resolves the saved position into a URL and posts it with
 * the saved offsets. While reading, serveStream answers each request from the archive and adds a
 * scroll script tag to the front of HTML pages, and stripBaseUrl turns the WebView's URL back into
 * an archive path for saved positions, bookmarks and chapter lookup.
 */
package com.torbedor.iReader.read.Book;

import android.net.Uri;
import android.os.Message;
import android.webkit.WebView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.read.Core.Class.ChmPosition;
import com.torbedor.iReader.tools.LOG;

import app.localserver.ClientHandler;
import app.localserver.ProxyServerManager;
import chm.ChmChapterItem;
import chm.ChmDirEntry;
import chm.ChmReader;
import chm.ChmTocParser;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * CHM格式解析
 * <p>通过本地服务向WebView提供chm文件中的数据, 并为html文件添加滚动js脚本
 */
public class ChmBook extends OpenBookParser {
    public ChmTocParser catalog = new ChmTocParser();//目录解析器
    public ChmReader chmParser = new ChmReader();//chm文件读取
    /**
     * Added to the front of each HTML page that is served; the WebView then requests its src,
     * which serveStream answers with scrollScript.
     */
    private static String scrollScriptTag = "<script src='ZHANGYUEscroll.js'></script>";//读书页滚动脚本
    /**
     * Once initialize() is called, this scrolls the window by one pixel every 60 ms; sc() stops
     * it.
     */
    private static String scrollScript = "var currentpos, timer; \r\n function initialize() {\r\n timer = setInterval(\"scrollwindow()\", 60); }\r\n  function sc() {\r\n clearInterval(timer);\r\n }\r\n  function scrollwindow() {\r\n  window.scrollBy(0, 1);\r\n   }\r\n";

    /**
     * Absolute URL of the start page, set by openBook through resolveUrl.
     */
    String currentPosition;//当前解析的页面位置
    /**
     * True only when the default hhc entry existed and was extracted; otherwise parseBook lists
     * the chapters itself.
     */
    boolean hasHhcFile;
    /**
     * Last HTML entry written by serveStream.
     */
    ChmDirEntry lastChapter;

    protected ChmBook(String filePath) {
        super(filePath);
        bookItem.mType = 3;//格式为CHM
        // Started here so that buildUrl can put the server's base URL in front of paths; if the
        // server is not running, buildUrl falls back to a path in the extraction output directory.
        ProxyServerManager.getInstance().start(this, 0);
    }

    @Override
    public int getBookType() {
        return 3;
    }

    //将chm文件转换为html文件
    @Override
    public void parseBook() throws IOException {
        // The hhc file is extracted to this path so that ChmTocParser can read it from disk.
        String hhcFilePathname = PATH.getHHCFilePathName(bookItem.mFile);
        chmParser.init(bookItem.mFile, PATH.getCacheDir()); //设置解压路径
        // If the reader is already cancelled, load is skipped and parseBook continues without
        // throwing.
        if (!chmParser.isCancelled()) {
            boolean ok = chmParser.load(false);  //解析chmBook
            if (!ok) {
                throw new IOException("Read Fail");
            }
        }
        // A charset already saved for the book takes precedence over the one detected in the
        // archive.
        if (bookItem.mCharset == null) {
            bookItem.mCharset = chmParser.getEncoding();
        }
        if (chmParser.hasDefaultEntry()) //提取hhc目录文件
        {
            hasHhcFile = chmParser.extractDefault(hhcFilePathname);
        }
        // Falls back to listing chapters when the entry is missing or its extraction returned
        // false, so the catalog is filled in both cases.
        if (!chmParser.hasDefaultEntry() || !hasHhcFile) {
            // 找不到hhc文件, 则Java端解析目录
            chmParser.listChapters(catalog.getItems());
        } else {
            // 通过hhc文件解析目录
            catalog.parseItems(hhcFilePathname, chmParser.getEncoding());
        }
    }

    @Override
    public void release() {
        // Both are cancelled before the base class releases the book, so no parse keeps running on
        // a released book.
        if (catalog != null) {
            catalog.cancel();
        }
        if (chmParser != null) {
            LOG.E("LOG", "CHM CLOSE");
            chmParser.cancel();
        }
        super.release();
    }

    @Override
    public int openBook() {
        postEmptyMessage(400);// 开始打开
        //加载Chm文件
        try {
            // Any failure posts 402 and returns -1 without setting parseState, so isBookReady
            // stays false.
            parseBook();
        } catch (Exception e) {
            e.printStackTrace();
            postEmptyMessage(402);// 打开失败
            return -1;
        }
        //解析位置路径, 得到绝对路径
        currentPosition = resolveUrl(bookItem.mReadPosition);
        ChmPosition chm = new ChmPosition();
        chm.url = currentPosition;
        chm.offsetX = bookItem.mReadOffsetX;
        chm.offsetY = bookItem.mReadOffsetY;
        // Status 3 is what isBookReady checks.
        parseState = 3;
        Message msg = new Message();
        msg.what = 401;// 打开成功
        msg.obj = chm;
        // The ChmPosition carried by the message tells the reading page which URL to load and
        // where to scroll.
        postMessage(msg);
        return 1;
    }

    @Override
    public synchronized boolean serveStream(OutputStream out, String uri, int start, int len) throws IOException {
        uri = Uri.decode(uri);
        ChmDirEntry entry = chmParser.findEntry(uri);//查找chm文件目录中指定名字的目录结构
        if ("/ZHANGYUEscroll.js".equals(uri)) {  //提供滚动脚本
            byte[] buf = scrollScript.getBytes(chmParser.getEncoding());
            ClientHandler.writeHeader(out, buf.length, "application/x-javascript");
            out.write(buf);
            out.flush();
        } else if (entry == null) {
            ClientHandler.writeNotFound(out, uri);
        } else {
            //获取文件类型
            String mimeType = ClientHandler.getMimeType(uri);
            if (mimeType.equals("text/html")) {
                //如果是网页文件则添加滚动js
                byte[] buf = scrollScriptTag.getBytes(chmParser.getEncoding());
                // The content length counts the tag bytes plus the entry, which matches the two
                // writes that follow; the tag is written before the page's own markup.
                ClientHandler.writeHeader(out, entry.length + buf.length, mimeType);
                ClientHandler.writeData(out, buf);
                chmParser.writeEntryData(out, entry);
                lastChapter = entry;
            } else {
                //直接读写chm文件数据信息
                ClientHandler.writeHeader(out, entry.length, mimeType);
                chmParser.writeEntryData(out, entry);
            }

        }
        // Returns true even after a not-found answer, because a response has still been written.
        return true;
    }

    @Override
    public Positon getPositionOf(String chapIndex) {
        return null;
    }

    @Override
    public ArrayList<ChapterItem> getChapters(boolean index) {
        return catalog.getItems();
    }

    @Override
    public boolean hasChapterPatch() {
        return false;
    }

    @Override
    public boolean isChapterLoaded() {
        return false;
    }

    /**
     * Called with the WebView and its scroll offset to save reading progress. For a remote page (a
     * link out of the book, or a null URL), only the read time is stored and the base class is not
     * called. For a local page, the archive path, offsets and zoom are saved on bookItem before
     * super.drawPageAt. Exceptions are printed and swallowed.
     */
    @Override
    public void drawPageAt(Object view, float x, float y) {
        try {
            WebView webView = (WebView) view;
            if (webView != null) {
                String url = stripBaseUrl(webView.getOriginalUrl());
                if (isRemoteUrl(url)) {
                    bookItem.mReadTime = System.currentTimeMillis();//外部链接时只更新阅读时间
                    // An id of -1 means the book has no database row yet, so it is inserted
                    // instead of updated.
                    if (bookItem.mID == -1) {
                        DBAdapter.getInstance().insertBook(bookItem);
                    } else {
                        DBAdapter.getInstance().updateBook(bookItem);
                        if (BookSHUtil.isTimeSort())
                            DBAdapter.getInstance().pushBookToFirstOrder(bookItem.mID);
                    }
                    return;
                }
                String title = webView.getTitle();//获取页面标题
                if (title != null) {
                    bookItem.mLastPageTitle = title;
                }
                // The previous title is kept when the new one is null, and the URL is used only
                // when no title was ever recorded.
                if (bookItem.mLastPageTitle == null) {
                    bookItem.mLastPageTitle = url;//如果页面标题为空，以url代替
                }
                bookItem.mReadPosition = url;//去掉本地服务前缀后的地址
                bookItem.mReadOffsetX = x;
                bookItem.mReadOffsetY = y;
                // Scale is stored as an integer percent; for example, a scale of 1.5 becomes 150.
                bookItem.mReadZoom = (int) (100 * webView.getScale());
                bookItem.setLastDate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.drawPageAt(view, x, y);
    }


    @Override
    public boolean addBookMarkAt(Object view, String title) {
        boolean ret = false;
        WebView webView = (WebView) view;
        if (webView != null) {
            String posStr = stripBaseUrl(webView.getOriginalUrl());
            if (!isRemoteUrl(posStr)) {
                BookMark bookMark = new BookMark();
                bookMark.mBookID = bookItem.mID;
                bookMark.mPositon = posStr;
                bookMark.mPercent = 0;
                bookMark.mSummary = title;
                bookMark.mDate = System.currentTimeMillis();
                long id = DBAdapter.getInstance().insertBookMark(bookMark);
                if (id != -1) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Deletes by book id and stripped path, which matches the keys addBookMarkAt writes.
     */
    public boolean removeBookmark(WebView webView) {
        boolean ret = false;
        if (webView != null) {
            String posStr = stripBaseUrl(webView.getOriginalUrl());
            if (!isRemoteUrl(posStr)) {
                if (DBAdapter.getInstance().deleteBookMark(bookItem.mID, posStr)) ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean isBookMarked(Object view) {
        boolean ret = false;
        WebView webView = (WebView) view;
        if (webView != null) {
            String posStr = stripBaseUrl(webView.getOriginalUrl());
            if (!isRemoteUrl(posStr)) {
                BookMark bookMark = new BookMark();
                bookMark.mBookID = bookItem.mID;
                bookMark.mPositon = posStr;
                ret = DBAdapter.getInstance().queryByUniQuecheckBookMarkExsit(bookMark.mBookID, bookMark.mPositon);
            }
        }
        return ret;
    }

    @Override
    public ChapterItem getChapterItem(Object cookie) {
        ChapterItem iter = null;
        WebView webView = (WebView) (cookie);
        if (webView != null) {
            String url = stripBaseUrl(webView.getOriginalUrl());
            if (!isRemoteUrl(url)) {
                ArrayList<ChapterItem> chs = getChapters(true);
                int len = chs.size();
                boolean findChapter = false;
                for (int i = 0; i < len; i++) {
                    if (url.equals(((ChmChapterItem) chs.get(i)).getPath()) || Uri.decode(url).equals(((ChmChapterItem) chs.get(i)).getPath())) {
                        findChapter = true;
                        iter = chs.get(i);
                    } else if (findChapter) {
                        break;
                    }
                }
            }
        }
        return iter;
    }

    /**
     * The title the table of contents gives the page, or null when it lists no such page.
     */
    @Override
    public String getChapterTitle(String fileName) {
        ArrayList<ChapterItem> items = catalog.getItems();
        if (fileName == null || items == null) {
            return null;
        }
        // Returns the name of the first matching entry; entries that are not ChmChapterItem are
        // skipped.
        for (ChapterItem item : items) {
            if (item instanceof ChmChapterItem && fileName.equals(((ChmChapterItem) item).getPath())) {
                return item.mName;
            }
        }
        return null;
    }

    /**
     * 默认起始页面
     */
    public String getDefaultPosition() {
        // The archive's title entry, which resolveUrl uses when no position is saved.
        return chmParser.getTitle();
    }

    /**
     * The text of a page of the CHM file, decoded with the book's charset; null when the page is
     * not in the file.
     */
    @Override
    public String getChapterContent(String path) {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            // When writeFile returns false the path was not found, and the result is null; the
            // bytes are decoded only after all of them have been collected.
            return chmParser.writeFile(out, path) ? out.toString(chmParser.getEncoding()) : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean isAvailable() {
        return chmParser.isOpen();
    }

    @Override
    public boolean hasCatalog() {
        return true;
    }

    /**
     * 读页开始, 解析参数url
     *
     * @param url, 参数, 可以为null
     */
    @Override
    public String resolveUrl(String url) {
        if (url == null || "".equals(url)) {
            url = chmParser.getTitle();
        }
        return buildUrl(url);
    }

    /**
     * 解析阅读页面的绝对路径
     *
     * @param url
     * @return
     */
    private String buildUrl(String url) {
        // A relative path gets a slash between the base and the path, so 'a/b.htm' gives base +
        // '/a/b.htm'. '/a/b.htm' is appended directly, and an empty url gives just the base.
        ProxyServerManager nano = ProxyServerManager.getInstance();
        if (url == null || "".equals(url)) {
            url = "";
        }

        if (nano.isRunning()) {
            if (url.length() > 0 && url.charAt(0) != '/') {
                url = nano.getBaseUrl() + "/" + url;
            } else {
                url = nano.getBaseUrl() + url;
            }
        } else {
            // Without the server, the page is read from the extracted output directory instead.
            url = chmParser.resolveOutputPath(url);
        }
        return url;
    }

    private boolean isRemoteUrl(String n) {
        // Null counts as remote, so callers skip null URLs along with URLs that carry a scheme.
        return n == null || n.contains("://");
    }

    @Override
    public long getOffsetAt(String position, int unit) {
        return 0;
    }

    /**
     * 去掉阅读页基准路径
     *
     * @param url
     */
    @Override
    public String stripBaseUrl(String url) {
        // The output directory prefix is tried first, then the proxy base URL. The extra 1 drops
        // the slash that buildUrl inserted, so base + '/a/b.htm' becomes 'a/b.htm'. A URL that
        // contains neither is returned unchanged.
        if (url != null) {
            String base = ProxyServerManager.getInstance().getBaseUrl();
            int d = url.indexOf(chmParser.getOutputDir());
            if (-1 != d) {
                url = url.substring(d + chmParser.getOutputDirLength());
            } else {
                d = url.indexOf(base);
                if (-1 != d) {
                    url = url.substring(d + base.length() + 1);
                }
            }
        }
        return url;
    }

    @Override
    public boolean isBookReady() {
        return parseState == 3;
    }

    @Override
    public void close() {
    }

    @Override
    public void reflow() {
    }

    @Override
    public void addHighLight(BookHighLight high, int type) {
    }

    @Override
    public void addIdea(AbstractIdea idea) {
    }

    @Override
    public void updateIdea(AbstractIdea newIdea, String localUuid) {
    }

    @Override
    public int getChapterCount() {
        return 0;
    }
}
