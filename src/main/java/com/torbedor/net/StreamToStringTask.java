package com.torbedor.net;

import java.io.InputStream;

class StreamToStringTask implements Runnable {
    final PluginClassLoader task;

    StreamToStringTask(PluginClassLoader run) {
        task = run;
    }

    @Override
    public void run() {
        try {
            InputStream is = task.getInputStream();
            String result = PluginClassLoader.access$4000(task, is);
            if (!task.canceled && task.listener != null) {
                task.listener.onHttpEvent(null, 5, result);
            }
            if (is != null) {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!task.canceled && task.listener != null)
                task.listener.onHttpEvent(null, 0, "stream 2 string error!");

        }
        task.finish();
    }
}
