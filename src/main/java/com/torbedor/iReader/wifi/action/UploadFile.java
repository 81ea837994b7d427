/*
 * Receives uploaded books over the Wi-Fi server. The responder parses the multipart parts through
 * an UploadListener, which rejects an upload larger than free external storage, writes each part
 * to a uniquely named .tmp file in the book directory, and tracks whether all bytes arrived.
 * execute returns right after parsing, with the code and message chosen in checkHeaders. A
 * background thread then renames each temp file to its real extension or unpacks .zyepubzip
 * archives. It reports each kept file on the main thread, and it deletes temp files from
 * incomplete uploads.
 */
package com.torbedor.iReader.wifi.action;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.iReader.wifi.http.HttpHeaders;
import com.torbedor.iReader.wifi.http.UploadListener;
import com.torbedor.iReader.wifi.http.UploadPart;

import wifi.server.HttpSession;
import wifi.server.JsonResult;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UploadFile extends AbsAction {

    private static final String TAG = "UploadFile";

    /**
     * Code and message used when the declared length exceeds free space; these are public statics
     * shared by every instance.
     */
    public static int errorCode = 100;
    public static String errorMessage = "接收设备内存不足，导致传书失败";

    /**
     * Set by checkHeaders and copied into the response by execute.
     */
    int resultCode;
    String resultMessage;

    /**
     * Written by onProgress during parsing and read later by the background thread, so it reflects
     * only the last progress report.
     */
    boolean finished;

    @Override
    public JsonResult execute(String uri, HttpSession session) throws Exception {

        String address = session.getSocket().getInetAddress().toString();

        startProcessing(session.getResponder().parseParts(new UploadListener() {

            // Returns true when the upload must be rejected for lack of free space
            @Override
            public boolean checkHeaders(HttpHeaders headers) {
                boolean reject = false;
                if (headers != null) {
                    // A missing or non-numeric header makes parseLong throw; the exception is
                    // printed, reject stays false, and the result fields keep their previous
                    // values.
                    String contentLength = headers.getHeader("Content-length");
                    try {
                        long size = Long.parseLong(contentLength);
                        // The declared request length, which includes multipart overhead, is
                        // compared with usable external storage; for example, 500 MB declared with
                        // 300 MB free rejects the upload.
                        if (size > Environment.getExternalStorageDirectory().getUsableSpace()) {
                            resultCode = errorCode;
                            resultMessage = errorMessage;
                            reject = true;
                        } else {
                            resultCode = code;
                            resultMessage = message;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return reject;
            }

            @Override
            public OutputStream openOutput(UploadPart part) throws Exception {
                OutputStream os = null;
                // Skipped parts get a null stream and no temp file.
                if (!part.isSkipped()) {
                    String name = part.getFileName();
                    // Only the last path segment is kept. The extension runs from the last dot, so
                    // "a.b.txt" gives base "a.b" and extension ".txt".
                    String fileName = name.substring(name.lastIndexOf(File.separator) + 1);
                    String clientFileName = fileName.substring(0, fileName.lastIndexOf("."));
                    part.extension = fileName.substring(fileName.lastIndexOf("."));
                    File dir = new File(PATH.getBookDir());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String fullPath;
                    int index = 0;
                    // Find a name not taken by an existing book or a pending temp file
                    while (true) {
                        // Example: if "book.txt" or "book.tmp" exists, index 1 tries
                        // "book(1).txt", then "book(2).txt", and so on.
                        if (index == 0) {
                            fullPath = dir.getAbsolutePath() + File.separator + fileName;
                        } else {
                            fullPath = dir.getAbsolutePath() + File.separator + clientFileName + "("
                                    + index + ")" + part.extension;
                        }
                        if (!new File(fullPath).exists() &&
                                !new File(fullPath.substring(0, fullPath.lastIndexOf(".")) + TMP_SUFFIX).exists()) {
                            break;
                        } else {
                            index++;
                        }
                    }
                    // The temp name drops the real extension; the background thread restores it
                    // from part.extension when it renames the file.
                    part.tempFile = new File(fullPath.substring(0, fullPath.lastIndexOf(".")) + TMP_SUFFIX);
                    os = new FileOutputStream(part.tempFile);
                }
                return os;
            }

            @Override
            public void onProgress(long countTotal, long totalLength, int progress) {
                // Bytes counted equal the total only after the last chunk, for example 1000 of
                // 1000; any earlier report leaves finished false.
                finished = countTotal == totalLength;
            }

        }), address);

        JsonResult jsonResult = new JsonResult();
        jsonResult.code = resultCode;
        jsonResult.msg = resultMessage;

        return jsonResult;
    }

    /**
     * Runs on a new thread so the HTTP response does not wait for renaming or unzipping; a null or
     * empty part list starts no thread.
     */
    private void startProcessing(final List<UploadPart> parts, final String device) {
        if (parts == null || parts.isEmpty()) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                long st = SystemClock.uptimeMillis();
                for (UploadPart part : parts) {
                    File file = part.tempFile;
                    // When the upload did not complete, the else branch deletes the partial temp
                    // file instead of publishing it.
                    if (finished) {
                        String name = "";
                        if (!part.isSkipped() && part.extension.equals(".zyepubzip")) {
                            String zyepubRelativePath = File.separator + "zyepub";
                            File destFile = new File(PATH.getBookDir() + zyepubRelativePath);
                            String partName = part.getFileName();
                            partName = partName.substring(partName.lastIndexOf(File.separator) + 1);
                            String filename = partName.substring(0, partName.lastIndexOf("."));
                            // An earlier extraction under the same base name is removed first, so
                            // the new archive replaces it rather than merging with old files.
                            File oldDirOldFlow = new File(destFile + File.separator + filename);
                            if (oldDirOldFlow.exists()) {
                                FILE.deleteDirectory(oldDirOldFlow);
                            }
                            // Extraction into the zyepub folder runs only when every entry
                            // resolves inside it; otherwise the archive is just discarded below.
                            if (entriesStayInside(part.tempFile, destFile)) {
                                ZipUtil.unzip(part.tempFile, PATH.getBookDir() + File.separator + "zyepub");
                            }
                            if (part.tempFile != null) {
                                part.tempFile.delete();
                            }
                            // The archive is expected to unpack into a folder named after the
                            // uploaded file, and its first .zyepub file is the one reported;
                            // listFiles returns null if that folder is absent.
                            File[] files = oldDirOldFlow.listFiles(new FileFilter() {
                                @Override
                                public boolean accept(File pathname) {
                                    String absolutePath = pathname.getAbsolutePath();
                                    return absolutePath.endsWith(".zyepub");
                                }
                            });
                            if (files != null && files.length > 0) {
                                file = files[0];
                                name = file.getName();
                            }
                        } else if (file != null && file.getAbsolutePath().endsWith(TMP_SUFFIX)) {
                            String oldNameWithPostfix = file.getAbsolutePath();
                            String newNameWithPostfix = PATH.getBookDir()
                                    + File.separator + FILE.getNameNoPostfix(part.tempFile.getAbsolutePath()) + part.extension;
                            FILE.rename(oldNameWithPostfix, newNameWithPostfix);
                            file = new File(newNameWithPostfix);
                            name = part.getFileName();
                        }
                        // For archives with no .zyepub file found, name stays empty; for ordinary
                        // parts it is the raw part file name.
                        if (file != null) {
                            String fileName = FILE.getNameNoPostfix(file.getAbsolutePath());
                            notifyUploaded(device, name, file.getAbsolutePath(), fileName);
                        }
                    } else if (file != null) {
                        FILE.delete(file.getAbsolutePath());
                    }
                    // Elapsed time is measured from thread start, so it accumulates across parts.
                    LOG.I(TAG, "processsFile " + (SystemClock.uptimeMillis() - st));
                }
            }
        }.start();
    }

    /**
     * Resolves each entry canonically against destDir. With base /books/zyepub, "x/a.zyepub"
     * passes, but "../a" resolves to /books/a and fails. Adding the separator keeps a sibling such
     * as /books/zyepub2 from passing the prefix test. A zip that cannot be opened or read counts
     * as outside, so nothing is extracted.
     */
    private static boolean entriesStayInside(File zip, File destDir) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zip);
            String base = destDir.getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String target = new File(destDir, entries.nextElement().getName()).getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The zip is closed on every exit, including the early false return.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts to AbsAction's main-thread handler, so the event and the ACTION_WIFI_RECEIVE_FILE
     * broadcast run on the UI thread rather than the worker thread.
     */
    final void notifyUploaded(final String device, final String clientFileName, final String file, final String fileName) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                EventMapData mapData = new EventMapData();
                mapData.page_type = "transfer_wifi";
                mapData.page_name = "wifi传书";
                mapData.cli_res_type = "send_success";

                ArrayMap<String, String> ext = new ArrayMap<>();
                ext.put("source", "1");

                mapData.ext = ext;
                Util.clickEvent(mapData);

                Intent intent = new Intent("ACTION_WIFI_RECEIVE_FILE");
                intent.putExtra("device", device);
                intent.putExtra("file", file);
                intent.putExtra("fileName", fileName);
                intent.putExtra("clientFileName", clientFileName);
                ActionManager.sendBroadcast(intent);
            }
        });
    }

    /**
     * Marks in-progress uploads; openOutput also checks it so a name held by an unfinished upload
     * is not reused.
     */
    public static final String TMP_SUFFIX = ".tmp";
}
