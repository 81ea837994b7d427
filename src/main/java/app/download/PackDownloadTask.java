/*
 * Downloads a zip of consecutive chapters for one book and unpacks each entry into its per-chapter
 * path. It continues the range in follow-up tasks until the archive holds an "end" entry, the end
 * chapter is reached, or unpacking fails. When the book file is still missing after a pack
 * arrives, a header download fetches it and HeaderDownloadListener appends the chapter. Readiness
 * is reported through PackDownloadManager.notifyTaskFinished, and disabling append suppresses it.
 */
package app.download;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import app.bookshelf.sync.InternalBookManager;
import download.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 章节打包下载任务
 */
public class PackDownloadTask extends DownloadTask {

    /**
     * Package-visible, shared with HeaderDownloadListener and PackDownloadManager.
     */
    int bookId;
    /**
     * The 0-based chapter the range originally started at. restartTask keeps it unchanged, and it
     * keys the pack path and every notification.
     */
    int chapterIndex;

    /**
     * Book file path, separate from the zip save path held in mDownloadInfo.filePath.
     */
    String filePath;
    private String packUrl;
    /**
     * Highest 0-based chapter unpacked so far, starting at startChapter; restartTask resumes from
     * it.
     */
    private int currentChapter;
    private int startChapter;
    private int endChapter;
    private boolean appendEnabled = true;
    boolean packFileExists;
    boolean unzipped;

    /**
     * Set when the archive contains an entry named "end".
     */
    private boolean downloadEnded;
    com.torbedor.net.CacheHttpChannel headerDownloader;

    /**
     * Example: startChapter 2 and endChapter 6 request startChapID=3&endChapID=7, because the
     * request ids are 1-based. The zip is saved to savePath, which is deleted first so no earlier
     * archive remains there.
     */
    public void setup(int bookId, int chapterIndex, int startChapter, int endChapter, String packUrl, String filePath, String savePath) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("bookId=" + bookId);
        stringBuffer.append("&startChapID=" + (startChapter + 1));
        stringBuffer.append("&endChapID=" + (endChapter + 1));

        String url = null;
        if (packUrl.indexOf("?") > 0) {
            url = packUrl + "&" + stringBuffer.toString();
        } else {
            url = packUrl + "?" + stringBuffer.toString();
        }
        super.init(URL.appendURLParam(url), savePath, 0, true);
        this.chapterIndex = chapterIndex;
        downloadEnded = false;
        this.packUrl = packUrl;
        this.bookId = bookId;
        this.startChapter = startChapter;
        this.endChapter = endChapter;
        this.filePath = filePath;
        currentChapter = this.startChapter;
        LOG.I("LOG", "LOG PackPath startChapID:" + startChapter + " endChapID:" + endChapter + " " + savePath);
        FILE.delete(savePath);
    }

    /**
     * Also stops any header download, removes the pack task keyed by the original start chapter,
     * and cancels the manager's current task.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (headerDownloader != null) {
            headerDownloader.cancel();
            headerDownloader.release();
            headerDownloader = null;
        }
        String packPathName = PATH.getPACKPathName(bookId, chapterIndex);
        PackDownloadManager.getInstance().removeTask(packPathName);
        PackDownloadManager.getInstance().cleanupCurrent();
    }

    @Override
    protected void onDownloadComplete() {
        super.onDownloadComplete();

        // Removal is keyed by bookId and chapterIndex (the original start), not by the zip path of
        // a restarted task.
        String packPathName = PATH.getPACKPathName(bookId, chapterIndex);
        PackDownloadManager.getInstance().removeTask(packPathName);
        // Message 119 (the pack was not received) is sent once the download fails (see onError).
        APP.sendEmptyMessage(119);
    }

    @Override
    protected void onDownloadFailed() {
            // The zip is unpacked into chapter files and then deleted; packFileExists records
            // whether the book file is present.
            PackDownloadManager.getInstance().removeTask(mDownloadInfo.filePath);
            unzipped = unzipPack(mDownloadInfo.filePath, PATH.getChapDir(), bookId);
            packFileExists = FILE.isExist(filePath);
            FILE.delete(mDownloadInfo.filePath);
            String filePath = PATH.getChapPathName(bookId, chapterIndex);
            // Only the first pack of a range (startChapter equal to chapterIndex) appends here;
            // later packs only unpack.
            if (packFileExists && FILE.isExist(filePath) && startChapter == chapterIndex) {
                appendChapter(filePath);
            }

            // Without a book file, the header download fetches it to filePath, and
            // HeaderDownloadListener appends the chapter on event 7.
            if (!packFileExists && headerDownloader == null) {
                startHeaderDownload();
            }
            // Example: range 2 to 6 whose zip held chapters 3 to 5 (0-based 2 to 4) and no "end"
            // entry leaves currentChapter at 4, so restartTask requests from 4. An "end" entry,
            // currentChapter 6, or a failed unzip ends the chain.
            if (downloadEnded || currentChapter >= endChapter || !unzipped) {
                String packPathName = PATH.getPACKPathName(bookId, chapterIndex);
                PackDownloadManager.getInstance().removeTask(packPathName);
            } else {
                PackDownloadManager.getInstance().restartTask(this);
            }

    }

    /** The pack arrived: onDownloadFailed is this task's arrival (unzip, append, next pack). */
    @Override
    protected void onFinish() {
        onDownloadFailed();
    }

    /** The download failed: onDownloadComplete is this task's end without its pack (message 119). */
    @Override
    protected void onError() {
        onDownloadComplete();
    }

    /**
     * 通知章节已就绪
     *
     * @param chapterPath 章节路径
     */
    final synchronized void appendChapter(String chapterPath) {
        // The argument only gates the call; the notification always names the chapter at
        // chapterIndex and the book file.
        if (chapterPath != null && !chapterPath.equals("") && appendEnabled) {
            PackDownloadManager.getInstance().notifyTaskFinished(filePath, PATH.getChapPathName(bookId, chapterIndex), bookId, chapterIndex);
        }
    }

    /**
     * 下载打包之后的header
     */
    private void startHeaderDownload() {
        // The header request is URL_HEADER_DOWNLOAD plus bookId. It is tagged with startChapter
        // and writes to the book file path.
        String url = URL.appendURLParam(URL.URL_HEADER_DOWNLOAD + bookId);

        headerDownloader = new com.torbedor.net.CacheHttpChannel();
        headerDownloader.setTag(String.valueOf(startChapter));
        headerDownloader.setOnHttpEventListener(new HeaderDownloadListener(this));
        headerDownloader.download(url, filePath);

    }

    public int getBookId() {
        return this.bookId;
    }

    public int getChapterId() {
        return this.chapterIndex;
    }

    public String getUrl() {
        return packUrl;
    }

    public int getCurrentChapter() {
        return currentChapter;
    }

    public int getStartChapter() {
        return startChapter;
    }

    public int getEndChapter() {
        return endChapter;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Once disabled, appendChapter and the manager's notifications are skipped, and restartTask
     * carries the setting to the follow-up task.
     */
    public void disableAppend() {
        appendEnabled = false;
    }

    @Override
    public void setURL(String url) {
        // Every URL set on the task gets the book's source parameter from InternalBookManager.
        super.setURL(InternalBookManager.getInstance().appendSrcParam(url, bookId));
    }

    public boolean isAppendEnabled() {
        return appendEnabled;
    }

    public static final int BUFFER_SIZE = 8192;

    /***
     * 解zip包
     */
    public boolean unzipPack(String zipFile, String folderPath, int bookId) {
        // Entries are expected to be named bookId_chapterId.cap with a 1-based chapter id. For
        // example, "12_5.cap" is written to the chapter path for book 12, 0-based chapter 4, and
        // raises currentChapter to 4 if it was lower. Returns true only when no exception occurred
        // and at least one entry was written, so an archive holding only "end" yields false.
        boolean success = true;
        boolean unzipped = false;
        byte data[] = new byte[BUFFER_SIZE];
        try {
            File Fout = new File(zipFile);
            InputStream ins = new FileInputStream(Fout);
            ZipInputStream zipinputstream = new ZipInputStream(ins);
            ZipEntry zipentry;

            while ((zipentry = zipinputstream.getNextEntry()) != null) {
                int count;
                String entryName = zipentry.getName();
                // The "end" marker is not extracted; it only records that the range is complete.
                if (entryName.equalsIgnoreCase("end")) {
                    downloadEnded = true;
                    continue;
                }
                if (!folderPath.endsWith("/")) {
                    folderPath += File.separator;
                }
                // A name without "_" or ".cap", or with non-numeric ids, throws here; the outer
                // handler catches it and the method returns false.
                String[] idSet = entryName.split("_");
                int escapeBookId = Integer.parseInt(idSet[0]);
                String _chapID = idSet[1].substring(0, idSet[1].indexOf(".cap"));
                int chapID = Integer.parseInt(_chapID);
                if ((chapID - 1) >= currentChapter) {
                    currentChapter = (chapID - 1);
                }
                String chapPathName = PATH.getChapPathName(escapeBookId, chapID - 1);
                LOG.I("LOG", "UNZIP chapPathTmp:" + chapPathName + " isPackDownLoadEnd:" + downloadEnded);
                File chapPathTmp = null;
                try {
                    chapPathTmp = new File(chapPathName);
                    // Directory entries create a directory instead of writing a file.
                    if (!zipentry.isDirectory()) {
                        if (!chapPathTmp.exists()) {
                            chapPathTmp.getParentFile().mkdirs();
                            chapPathTmp.createNewFile();
                        }
                        FileOutputStream fileoutputstream = new FileOutputStream(chapPathTmp);
                        while ((count = zipinputstream.read(data, 0, BUFFER_SIZE)) != -1) {
                            fileoutputstream.write(data, 0, count);
                        }
                        fileoutputstream.close();
                    } else {
                        if (!chapPathTmp.exists()) {
                            boolean b = chapPathTmp.mkdirs();
                            if (!b) {
                                LOG.E("LOG", "unzipFile mkDirs Fail");
                            }
                        }
                    }
                    unzipped = true;
                } catch (IOException e) {
                    // An I/O error deletes the partly written chapter file and stops extraction.
                    e.printStackTrace();
                    if (chapPathTmp != null && chapPathTmp.exists()) {
                        chapPathTmp.delete();
                    }
                    success = false;
                    break;
                }
            }
            zipinputstream.close();
            ins.close();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success && unzipped;
    }
}
