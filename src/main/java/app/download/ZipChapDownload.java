/*
 * Downloads one zipped archive of chapters for ChapDownloadQueue and unpacks each entry into its
 * book's chapter file. On arrival, reached through onFinish, the archive is unzipped, the task
 * removed from the queue and the next archive started. On failure, reached through onError, the
 * task is removed and the next start is posted to the application handler through
 * ZipChapStartRunnable. In both paths removal comes first, so startNext picks the entry after this
 * one.
 */
package app.download;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import download.DownloadTask;

/**
 *
 * 下载压缩章节 并解压缩
 *
 */
public final class ZipChapDownload extends DownloadTask {

    /**
     * Entries are copied in 8 KiB chunks.
     */
    public static final int BUFFER_SIZE = 8 * 1024;

    /**
     * 下载任务初始化
     */
    @Override
    public void init(String URL, String filePath, int downType, boolean bAppend) {
        super.init(URL, filePath, downType, bAppend);
        // A leftover archive at the path is deleted so the download starts with no file.
        FILE.delete(filePath);
    }

    @Override
    protected void onDownloadComplete() {
        super.onDownloadComplete();
        // 从任务移除
        ChapDownloadQueue.getInstance().removeTask(mDownloadInfo.filePath);
        // The next queued archive is started on the application handler rather than inside this
        // failure callback (see onError).
        IreaderApplication.getInstance().getHandler().post(new ZipChapStartRunnable(this));
    }

    @Override
    protected void onDownloadFailed() {
        super.onDownloadFailed();
        // The archive arrived (see onFinish): its chapters are unpacked.
        unzipChapters(mDownloadInfo.filePath, PATH.getChapDir());
        ChapDownloadQueue.getInstance().removeTask(mDownloadInfo.filePath);
        // The finished task is removed first, so startNext picks the following archive rather than
        // this one again.
        ChapDownloadQueue.getInstance().startNext();
    }

    /** The archive arrived: onDownloadFailed is this task's arrival (unpack, next archive). */
    @Override
    protected void onFinish() {
        onDownloadFailed();
    }

    /** The download failed: onDownloadComplete is this task's end without its archive. */
    @Override
    protected void onError() {
        onDownloadComplete();
    }

    /**
     * 解压缩文件
     *
     * @param zipPath 压缩文件路径
     * @param dstDir    目标解压路劲
     */
    public boolean unzipChapters(String zipPath, String dstDir) {
        // dirChk turns true once any entry is handled, so an archive with no entries yields false
        // even without an error.
        boolean dirChk = false;
        boolean result = true;
        ZipInputStream zin;
        ZipEntry entry;
        byte[] data = new byte[BUFFER_SIZE];
        try {
            File file = new File(zipPath);
            InputStream is = new FileInputStream(file);
            zin = new ZipInputStream(is);

            while ((entry = zin.getNextEntry()) != null) {
                String fileFullName = entry.getName();
                String normalPath = dstDir;
                if (!dstDir.endsWith("/")) {
                    normalPath = dstDir + File.separator;
                }

                // A name such as 1000001_3.cap gives book 1000001 and zero-based chapter 2. A name
                // without an underscore or .cap throws out to the outer catch and ends the
                // unpacking with false.
                String[] chapInfo = fileFullName.split("_");//format:1000001_1.cap
                int bookId = Integer.parseInt(chapInfo[0]);
                int chapIdx = Integer.parseInt(chapInfo[1].substring(0, chapInfo[1].indexOf(".cap"))) - 1;
                // The target comes from PATH rather than dstDir, so each entry lands at the
                // chapter path for its book and index.
                String fileName = PATH.getChapPathName(bookId, chapIdx);

                File f = null;
                try {
                    f = new File(fileName);
                    if (!entry.isDirectory()) {
                        if (!f.exists()) { // 判断文件是否存在
                            f.getParentFile().mkdirs();
                            f.createNewFile();
                        }
                        FileOutputStream fout = new FileOutputStream(f);
                        int count;
                        // ZipInputStream returns -1 at the end of the current entry, so this
                        // copies just one entry per file.
                        while ((count = zin.read(data, 0, BUFFER_SIZE)) != -1) {
                            fout.write(data, 0, count);
                        }
                        fout.close();
                    } else {
                        // A directory entry creates a directory at the computed chapter path; a
                        // failed mkdirs is only logged.
                        if (!f.exists()) {
                            if (!f.mkdirs()) {
                                LOG.E("LOG", "unzipFile mkDirs Fail");
                            }
                        }
                    }
                    dirChk = true;
                } catch (IOException ex) {
                    // An I/O failure on one entry deletes its partial file and stops the whole
                    // unpacking with false; earlier entries stay written.
                    ex.printStackTrace();
                    result = false;
                    if (f != null && f.exists()) f.delete();
                    break;
                }
            }
            zin.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return (result && dirChk);
    }
}
