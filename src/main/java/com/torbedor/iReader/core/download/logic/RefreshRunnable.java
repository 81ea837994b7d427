/*
 * Runs on a worker thread and reads the chapter file fully into memory. It then posts exactly one
 * callback to the application handler: onFinish with the owner's resourceId and this chapter id,
 * or onError.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads a downloaded chapter file off the main thread and hands its text to the listener on the
 * main thread, or the error when the file cannot be read.
 */
class RefreshRunnable implements Runnable {
    final VoiceDownloadHandler owner;
    final String filePath;
    final PluginRely.OnChapterLoadListener listener;
    final int chapterId;

    RefreshRunnable(VoiceDownloadHandler owner, String filePath, PluginRely.OnChapterLoadListener listener, int chapterId) {
        this.owner = owner;
        this.filePath = filePath;
        this.listener = listener;
        this.chapterId = chapterId;
    }

    @Override
    public void run() {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // End of stream returns -1, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // The text is decoded once, after all bytes are collected, so a multi-byte UTF-8
            // character split across two 4096-byte reads still decodes correctly.
            final String data = out.toString("UTF-8");
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // owner.resourceId is read when the posted runnable runs, not when this object
                    // was built.
                    listener.onFinish(owner.resourceId, chapterId, data, null);
                }
            });
        } catch (final Exception e) {
            // Any failure, such as a missing file, reaches onError instead, and onFinish is not
            // called.
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(e);
                }
            });
        } finally {
            // Close errors are ignored, so they cannot change the callback already posted.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
