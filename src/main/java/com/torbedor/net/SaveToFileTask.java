package com.torbedor.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

class SaveToFileTask implements Runnable {

    final PluginClassLoader task;

    SaveToFileTask(PluginClassLoader plugin) {
        task = plugin;
    }

    @Override
    public void run() {
        try {
            File file = new File(task.tempPath);

            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();

            InputStream is = task.getInputStream();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int readSize = 0;
            byte[] buffer = new byte[1024];
            int size = 0;

            while ((readSize = is.read(buffer, 0, buffer.length)) > 0) {
                if (task.canceled) {
                    break;
                }
                baos.write(buffer, 0, readSize);
                size += readSize;
            }

            if (size > 0 && !task.canceled) {
                FileOutputStream fos = new FileOutputStream(file);
                byte[] dest = baos.toByteArray();
                fos.write(dest);
                fos.close();

                if (IoUtils.isFileExist(task.tempPath)) {
                    IoUtils.renameFile(task.tempPath, task.savePath);
                    if (task.listener != null)
                        task.listener.onHttpEvent(null, 7, task.savePath);
                } else if (!task.canceled) {
                    if (task.listener != null)
                        task.listener.onHttpEvent(null, 0, "File Path is Null error!");

                }
            }

            is.close();
            task.finish();
        } catch (Exception e) {
            e.printStackTrace();
            if (task.listener != null)
                task.listener.onHttpEvent(null, 0, task.savePath);

        }
    }
}
