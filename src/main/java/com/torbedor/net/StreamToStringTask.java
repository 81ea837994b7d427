/*
 * Reads a connection's whole body as a string with readStream and hands it to the listener as type
 * 5. An exception sends type 0 with a fixed message instead, and nothing is sent once the task is
 * cancelled.
 */
package com.torbedor.net;

import java.io.InputStream;

class StreamToStringTask implements Runnable {
    final HttpConnection task;

    StreamToStringTask(HttpConnection run) {
        task = run;
    }

    @Override
    public void run() {
        try {
            InputStream is = task.openStream();
            String result = task.readStream(is);
            if (!task.cancelled && task.listener != null) {
                task.listener.onHttpEvent(null, 5, result);
            }
            if (is != null) {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!task.cancelled && task.listener != null)
                task.listener.onHttpEvent(null, 0, "stream 2 string error!");

        }
        // Outside the try, so the client is shut down after success and failure alike.
        task.shutdownClient();
    }
}
