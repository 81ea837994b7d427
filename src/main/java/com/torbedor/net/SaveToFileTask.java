/*
 * Downloads a connection's body to disk. The whole stream is read into memory, written to
 * tempFilePath and then renamed to filePath, and the listener gets type 7 with the final path. Any
 * exception sends type 0 with the file path instead.
 */
package com.torbedor.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

class SaveToFileTask implements Runnable {

    final HttpConnection task;

    SaveToFileTask(HttpConnection plugin) {
        task = plugin;
    }

    @Override
    public void run() {
        try {
            File file = new File(task.tempFilePath);

            // Any earlier temp file is replaced, so bytes from a previous attempt are not kept.
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();

            InputStream is = task.openStream();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int readSize = 0;
            byte[] buffer = new byte[1024];
            int size = 0;

            // Cancellation is checked after each 1 KB read; a cancelled or empty body writes
            // nothing and sends no event.
            while ((readSize = is.read(buffer, 0, buffer.length)) > 0) {
                if (task.cancelled) {
                    break;
                }
                baos.write(buffer, 0, readSize);
                size += readSize;
            }

            if (size > 0 && !task.cancelled) {
                FileOutputStream fos = new FileOutputStream(file);
                byte[] dest = baos.toByteArray();
                fos.write(dest);
                fos.close();

                // The rename runs only once the temp file exists, and the path event goes out
                // after the rename.
                if (IoUtils.isFileExists(task.tempFilePath)) {
                    IoUtils.renameFile(task.tempFilePath, task.filePath);
                    if (task.listener != null)
                        task.listener.onHttpEvent(null, 7, task.filePath);
                } else if (!task.cancelled) {
                    if (task.listener != null)
                        task.listener.onHttpEvent(null, 0, "File Path is Null error!");

                }
            }

            is.close();
            task.shutdownClient();
        } catch (Exception e) {
            e.printStackTrace();
            if (task.listener != null)
                task.listener.onHttpEvent(null, 0, task.filePath);

        }
    }
}
