/*
 * Keeps a per-book chapter list as an XML cache file and refreshes it from the server. download()
 * fetches a file into a ".ifix" temp path next to the cache. ChapterListListener then parses both
 * files, writeResultFile merges them and rewrites the cache through that same temp path, and
 * notifyUpdate reports to the update callback. loadCached and fetchAsync only read the cache and
 * report through the other callback. The listener and fetch task share bookId, tempPath and
 * chapListPath, and after cancel() the cancelled flag stops every parse, write and notification
 * until the next download().
 */
package app.chapter;

import android.util.Xml;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CacheHttpChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;
import org.xmlpull.v1.XmlSerializer;

public class ChapterListSync {
    private static final String IFIX_EXT = ".ifix";//临时文件后缀
    /**
     * bookId, tempPath and chapListPath are set by download, loadCached and fetchAsync, and read
     * later by the listener and the fetch task.
     */
    int bookId;
    String tempPath;
    String chapListPath;
    /**
     * Replaced on each download() and set to null by cancel().
     */
    private CacheHttpChannel downloader;
    private ChapterListCallback listener;// 显示调用listener
    private ChapterListCallback updateListener;// 隐式更新调用listener
    /**
     * Set by cancel() and cleared only in download(). After a cancel, loadCached and fetchAsync
     * therefore get null and report nothing until the next download().
     */
    private boolean cancelled;
    /**
     * Volatile because the worker thread clears it without taking the lock that fetchAsync holds.
     */
    volatile boolean fetching = false;

    public void download(int book_id, int version_id) {
        if (Device.getNetType() == -1) {
            return;
        }
        this.bookId = book_id;
        chapListPath = getChapListPath(book_id);
        // Without a cache file the request asks for version 0, and vs is also sent as 0 because
        // parseFile finds nothing.
        if (!FILE.isExist(chapListPath)) {
            version_id = 0;
        }
        tempPath = chapListPath + IFIX_EXT;
        // A stale temp file is removed so the listener parses only this request's download.
        FILE.delete(tempPath);

        // Stops any earlier request first; cancel() sets the flag, so it has to be cleared again
        // before parsing and writing can run.
        cancel();
        cancelled = false;
        downloader = new CacheHttpChannel();
        downloader.setEventListener(new ChapterListListener(this));
        // The cache is parsed here only to send its serverVs; a parse failure also reports through
        // notifyError and deletes tempPath.
        ResultXmlHandler xmlHandler = parseFile(chapListPath);
        if (downloader != null) {
            // With book 12, version 0 and a cached vs of 3, the query ends in
            // dt=xml&m_id=12&v_id=0&vs=3.
            String url = buildUrl(book_id, version_id, xmlHandler != null ? xmlHandler.serverVs : 0);
            downloader.getFile(url, tempPath);
        }
    }

    private String getChapListPath(int book_id) {
        return PATH.getChapListPathName_New(book_id);
    }

    /**
     * Reads the cache synchronously; returns null when the file is absent, cannot be parsed, or
     * the sync is cancelled.
     */
    public ResultXmlHandler loadCached(int bookId) {
        this.bookId = bookId;
        chapListPath = getChapListPath(bookId);
        return parseFile(chapListPath);// can not parse,handler return null
    }

    /**
     * 异步获取列表
     */
    public synchronized void fetchAsync(int bookId) {
        this.bookId = bookId;
        chapListPath = getChapListPath(bookId);
        // Only one background load runs at a time. A call made while one runs just updates bookId
        // and the path, which the running task reads when it calls loadCached.
        if (!fetching) {
            fetching = true;
            new Thread(new ChapterListFetchTask(this)).start();
        }
    }

    public synchronized void setListener(ChapterListCallback listener) {
        this.listener = listener;
    }

    public synchronized void setUpdateListener(ChapterListCallback listener) {
        this.updateListener = listener;
    }

    public synchronized void cancel() {
        cancelled = true;
        if (downloader != null) {
            downloader.cancel();
        }
        downloader = null;
    }

    /**
     * Writes the merged list to tempPath and then renames it over chapListPath. It writes nothing
     * when the new result is null, the sync is cancelled, the new result has no entries, or the
     * merged list is empty.
     */
    void writeResultFile(ResultXmlHandler resultXmlHandler, ResultXmlHandler oldResult) {
        if (resultXmlHandler == null) {
            return;
        }
        if (cancelled) {
            return;
        }
        if (resultXmlHandler.books != null && resultXmlHandler.books.size() == 0) {
            return;
        }
        BookEntry newestNode = resultXmlHandler.newest;
        ArrayList<BookEntry> dataList = new ArrayList<BookEntry>();
        // Old entries are kept, ahead of the new ones, only when the old cache has entries and its
        // ver text equals the new one. For example, old ver "3" with 10 entries plus new ver "3"
        // with 2 entries gives 12, while new ver "4" gives just the 2. The listener passes null
        // when vs rose, so then only new entries remain.
        if (oldResult != null) {
            if (oldResult.books != null) {
                if (!oldResult.books.isEmpty()) {
                    // 版本相同时保留旧数据
                    String ver_new = resultXmlHandler.version;
                    String ver_old = oldResult.version;
                    boolean isEqual = ver_new.equals(ver_old);
                    if (isEqual) {
                        dataList.addAll(oldResult.books);
                    }
                }
            }
        }
        if (resultXmlHandler.books != null) {
            if (!resultXmlHandler.books.isEmpty()) {
                dataList.addAll(resultXmlHandler.books);
            }
        }
        // When the download has no newest element, the newest node is taken from the old cache.
        if (newestNode == null) {
            if (oldResult != null) {
                newestNode = oldResult.newest;
            }
        }
        int size = dataList.size();
        if (size == 0) {
            return;
        }
        FileOutputStream fos = null;
        try {
            // This overwrites the download at tempPath, which is already parsed into
            // resultXmlHandler; createNewFile recreates the file if parsing a missing cache
            // deleted it.
            File temp_file = new File(tempPath);
            temp_file.createNewFile();
            fos = new FileOutputStream(temp_file);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument("UTF-8", false);
            // Tags mirror what ResultXmlHandler reads, so parseFile can read the rewritten cache.
            // msg is written empty, and code, ver and vs come from the new result.
            serializer.startTag(null, "result");
            serializer.startTag(null, "code");
            serializer.text(resultXmlHandler.code);
            serializer.endTag(null, "code");
            serializer.startTag(null, "msg");
            serializer.text("");
            serializer.endTag(null, "msg");
            serializer.startTag(null, "ver");
            serializer.text(resultXmlHandler.version);
            serializer.endTag(null, "ver");
            // vs
            serializer.startTag(null, "vs");
            serializer.text(String.valueOf(resultXmlHandler.serverVs));
            serializer.endTag(null, "vs");
            // The newest element is written even without a node; reading it back then gives a
            // non-null newest whose vid and dt are null.
            serializer.startTag(null, "newest");
            if (newestNode != null) {
                serializer.startTag(null, "vid");
                serializer.text(newestNode.vid);
                serializer.endTag(null, "vid");
                serializer.startTag(null, "dt");
                serializer.text(newestNode.dt);
                serializer.endTag(null, "dt");
            }
            serializer.endTag(null, "newest");
            serializer.startTag(null, "data");
            for (int i = 0; i < size; ++i) {
                BookEntry entry = dataList.get(i);
                serializer.startTag(null, "bk");
                serializer.startTag(null, "bid");
                // Null or empty fields are written as empty text, and because endElement ignores
                // empty text they read back as null.
                String content = StringUtil.isEmpty(entry.bid) ? "" : entry.bid;
                serializer.text(content);
                serializer.endTag(null, "bid");
                serializer.startTag(null, "name");
                content = StringUtil.isEmpty(entry.name) ? "" : entry.name;
                serializer.text(content);
                serializer.endTag(null, "name");
                serializer.startTag(null, "displayName");
                content = StringUtil.isEmpty(entry.displayName) ? "" : entry.displayName;
                serializer.text(content);
                serializer.endTag(null, "displayName");
                serializer.startTag(null, "vid");
                content = StringUtil.isEmpty(entry.vid) ? "" : entry.vid;
                serializer.text(content);
                serializer.endTag(null, "vid");
                serializer.startTag(null, "dt");
                content = StringUtil.isEmpty(entry.dt) ? "" : entry.dt;
                serializer.text(content);
                serializer.endTag(null, "dt");
                serializer.startTag(null, "pic");
                content = StringUtil.isEmpty(entry.pic) ? "" : entry.pic;
                serializer.text(content);
                serializer.endTag(null, "pic");
                serializer.endTag(null, "bk");
            }
            serializer.endTag(null, "data");
            serializer.endTag(null, "result");
            serializer.endDocument();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FILE.close(fos);
        }
        // A cancel during the write leaves the old cache untouched and the temp file in place.
        if (cancelled) {
            return;
        }
        FILE.rename(tempPath, chapListPath);
        FILE.delete(tempPath);
    }

    /**
     * Parses fileName into a new ResultXmlHandler. Returns null when cancelled, when the file is
     * absent, or on an I/O or parser error; each error is first reported through notifyError with
     * a fixed text.
     */
    ResultXmlHandler parseFile(String fileName) {
        if (cancelled) {
            return null;
        }
        if (FILE.isExist(fileName)) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            FileInputStream fis = null;
            try {
                SAXParser parser = factory.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                ResultXmlHandler handler = new ResultXmlHandler();
                fis = new FileInputStream(fileName);
                reader.setContentHandler(handler);
                reader.parse(new InputSource(fis));
                return handler;
            } catch (IOException e) {
                e.printStackTrace();
                notifyError("--ParserConfigurationException--");
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                notifyError("--ParserConfigurationException--");
            } catch (SAXException e) {
                e.printStackTrace();
                notifyError("--SAXException--");
            } finally {
                FILE.close(fis);
            }
        }
        // 文件不存在或解析失败时删除临时文件
        FILE.delete(tempPath);
        return null;
    }

    /**
     * Reports a cached load to listener, with the update flag always false. A null result is
     * reported as notifyError("") instead.
     */
    void notifyResult(ResultXmlHandler parser) {
        if (parser == null) {
            notifyError("");
            return;
        }
        if (listener == null) {
            return;
        }
        if (cancelled) {
            return;
        }
        listener.onChapterListResult(parser.code, this.bookId,
                parser.newest,
                parser.books,
                false,
                "",
                false
        );
    }

    /**
     * 通知隐式更新的listener
     *
     * @param parser 新解析的结果
     * @param oldResultHandler 本地原有的结果
     */
    final void notifyUpdate(ResultXmlHandler parser, ResultXmlHandler oldResultHandler) {
        if (parser == null) {
            notifyError("");
            return;
        }
        if (updateListener == null) {
            return;
        }
        if (cancelled) {
            return;
        }
        // Without an old result the list counts as updated; otherwise only a higher vs does. For
        // example, old 5 and new 7 gives true, and both 5 gives false. The listener already passes
        // null when vs rose, so the first branch covers that case too.
        boolean isUpdated = false;
        if (oldResultHandler == null) {
            isUpdated = true;
        } else if (parser.serverVs > oldResultHandler.serverVs) {
            isUpdated = true;
        }
        // The callback receives only the downloaded entries, not the merged list written to disk.
        updateListener.onChapterListResult(parser.code, this.bookId,
                parser.newest,
                parser.books,
                false,
                "",
                isUpdated
        );
    }

    /**
     * Errors go to listener, not updateListener, so download failures reach the callback set by
     * setListener. It passes an empty code and null newest and books.
     */
    void notifyError(String text) {
        if (cancelled) {
            return;
        }
        if (listener == null) {
            return;
        }
        listener.onChapterListResult("", this.bookId, null, null, false, text, false);
    }

    /**
     * The base URL falls back to a fixed address when none is configured. A "?" is added only if
     * the base lacks one, and the result is passed through URL.appendURLParam.
     */
    private String buildUrl(int book_id, int version_id, int vs) {
        StringBuilder orderUrl = new StringBuilder();
        String url = BookUpdateChecker.getMagicUpdateUrl();
        if (StringUtil.isEmpty(url)) {
            url = "http://cps.ebook.example/cps/v1/getMagazineByVersion";
        }
        orderUrl.append(url);
        if (!url.contains("?")) {// 防止出现 2个 ？
            orderUrl.append("?");
        }
        orderUrl.append("dt=xml")
                .append("&m_id=").append(book_id)
                .append("&v_id=").append(version_id)
                .append("&vs=").append(vs);

        return URL.appendURLParam(orderUrl.toString());
    }

    /**
     * SAX handler that collects code, ver, vs, newest and the bk entries from a result document.
     * state holds the combined values of the open tags it tracks, and endElement compares the
     * whole value. For example, BK_NAME 0x312 is name inside bk inside data.
     */
    protected class ResultXmlHandler extends DefaultHandler2 {
        /**
         * The low values share bits: NEWEST_BIT 3 is CODE_BIT|DATA_BIT, and VS_BIT 5 is
         * CODE_BIT|VER_BIT. Sums equal ORs, and exact matches hold, only for the nesting
         * writeResultFile produces: vid and dt inside newest, and entry fields inside bk inside
         * data.
         */
        private static final int CODE_BIT = 0x01;
        private static final int DATA_BIT = 0x02;
        private static final int NEWEST_BIT = 0x03;
        private static final int VER_BIT = 0x04;
        private static final int VS_BIT = 0x05;
        private static final int BK_BIT = 0x10;
        private static final int BID_BIT = 0x100;
        private static final int VID_BIT = 0x200;

        private static final int NAME_MASK = 0x300;
        private static final int DT_MASK = 0x400;
        private static final int PIC_MASK = 0x500;
        private static final int DISPLAY_NAME_MASK = 0x600;
        private static final int NEWEST_VID = 0x200 + NEWEST_BIT;
        private static final int NEWEST_DT = 0x400 + NEWEST_BIT;
        private static final int BK_BID = BID_BIT + BK_BIT + DATA_BIT;
        private static final int BK_NAME = NAME_MASK + BK_BIT + DATA_BIT;
        private static final int BK_VID = VID_BIT + BK_BIT + DATA_BIT;
        private static final int BK_DT = DT_MASK + BK_BIT + DATA_BIT;
        private static final int BK_PIC = PIC_MASK + BK_BIT + DATA_BIT;
        private static final int BK_DISPLAY_NAME = DISPLAY_NAME_MASK + BK_BIT + DATA_BIT;

        private static final String VER_TAG = "ver";
        private static final String RESULT_TAG = "result";
        private static final String CODE_TAG = "code";
        private static final String MSG_TAG = "msg";
        private static final String BODY_TAG = "body";
        private static final String DATA_TAG = "data";
        private static final String BK_TAG = "bk";
        private static final String BID_TAG = "bid";
        private static final String NAME_TAG = "name";
        private static final String VID_TAG = "vid";
        private static final String PIC_TAG = "pic";
        private static final String DT_TAG = "dt";
        private static final String NEWEST_TAG = "newest";
        private static final String VS_TAG = "vs";
        private static final String DISPLAY_NAME_TAG = "displayName";

        private StringBuilder textBuffer;
        /**
         * Filled at each closing bk tag in document order; never null.
         */
        protected ArrayList<BookEntry> books;
        // 当前所在标签对应位的组合
        private int state;
        /**
         * Stays null unless a newest tag is seen.
         */
        private BookEntry newest;
        private BookEntry currentBook;
        protected String code;
        private String version;
        /**
         * Stays 0 when vs is missing or not a number.
         */
        int serverVs;

        private ResultXmlHandler() {
            textBuffer = new StringBuilder();
            books = new ArrayList<BookEntry>();
            code = "";
            serverVs = 0;
            version = "";
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // Clearing at every start tag drops any text before a child tag, so only the innermost
            // text reaches endElement.
            textBuffer.setLength(0);
            if (localName.compareTo(VER_TAG) == 0) {
                state |= VER_BIT;
            } else if (localName.compareTo(CODE_TAG) == 0) {
                state |= CODE_BIT;
            } else if (localName.compareTo(VS_TAG) == 0) {
                state |= VS_BIT;
            } else if (localName.compareTo(NEWEST_TAG) == 0) {
                newest = new BookEntry();
                state |= NEWEST_BIT;
            } else if (localName.compareTo(BK_TAG) == 0) {
                currentBook = new BookEntry();
                state |= BK_BIT;
            } else if (localName.compareTo(BID_TAG) == 0) {
                state |= BID_BIT;
            } else if (localName.compareTo(NAME_TAG) == 0) {
                state |= NAME_MASK;
            } else if (localName.compareTo(VID_TAG) == 0) {
                state |= VID_BIT;
            } else if (localName.compareTo(DT_TAG) == 0) {
                state |= DT_MASK;
            } else if (localName.compareTo(PIC_TAG) == 0) {
                state |= PIC_MASK;
            } else if (localName.compareTo(DATA_TAG) == 0) {
                state |= DATA_BIT;
            } else if (localName.compareTo(DISPLAY_NAME_TAG) == 0) {
                state |= DISPLAY_NAME_MASK;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            super.endElement(uri, localName, qName);
            // Empty elements skip assignment, so fields keep their defaults: "" for code and
            // version, 0 for vs, and null for entry fields.
            if (textBuffer.length() > 0) {
                String temp = textBuffer.toString();
                // code is taken only when state is exactly CODE_BIT, that is, when no other
                // tracked tag is open.
                if (state == CODE_BIT) {
                    code = temp;
                } else if (localName.compareTo(VS_TAG) == 0) {
                    try {
                        serverVs = Integer.parseInt(temp);
                    } catch (Exception e) {
                        serverVs = 0;
                    }
                } else if (state == NEWEST_DT) {
                    newest.dt = temp;
                } else if (state == NEWEST_VID) {
                    newest.vid = temp;
                } else if (state == BK_BID) {
                    currentBook.bid = temp;
                } else if (state == BK_DT) {
                    currentBook.dt = temp;
                } else if (state == BK_NAME) {
                    currentBook.name = temp;
                } else if (state == BK_VID) {
                    currentBook.vid = temp;
                } else if (state == BK_PIC) {
                    currentBook.pic = temp;
                } else if (state == VER_BIT) {
                    version = temp;
                } else if (state == BK_DISPLAY_NAME) {
                    currentBook.displayName = temp;
                }
                textBuffer.setLength(0);
            }

            // Clearing by mask restores the parent's value; for example, closing name turns 0x312
            // back into 0x12.
            if (localName.compareTo(VER_TAG) == 0) {
                state &= ~VER_BIT;
            } else if (localName.compareTo(CODE_TAG) == 0) {
                state &= ~CODE_BIT;
            } else if (localName.compareTo(VS_TAG) == 0) {
                state &= ~VS_BIT;
            } else if (localName.compareTo(NEWEST_TAG) == 0) {
                state &= ~NEWEST_BIT;
            } else if (localName.compareTo(BK_TAG) == 0) {
                state &= ~BK_BIT;
                // The entry is appended on close, after its child fields have been set.
                books.add(currentBook);
            } else if (localName.compareTo(BID_TAG) == 0) {
                state &= ~BID_BIT;
            } else if (localName.compareTo(NAME_TAG) == 0) {
                state &= ~NAME_MASK;
            } else if (localName.compareTo(VID_TAG) == 0) {
                state &= ~VID_BIT;
            } else if (localName.compareTo(DT_TAG) == 0) {
                state &= ~DT_MASK;
            } else if (localName.compareTo(PIC_TAG) == 0) {
                state &= ~PIC_MASK;
            } else if (localName.compareTo(DATA_TAG) == 0) {
                state &= ~DATA_BIT;
            } else if (localName.compareTo(DISPLAY_NAME_TAG) == 0) {
                state &= ~DISPLAY_NAME_MASK;
            }
        }

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            super.characters(ch, start, length);
            // SAX may split text across several calls, so chunks accumulate until endElement.
            textBuffer.append(ch, start, length);
        }
    }
}
