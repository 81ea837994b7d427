package task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs onPreExecute on the calling (main) thread, doInBackground on a thread of its own, then
 * onPostExecute on the main thread with the result or the exception that was thrown.
 */
public abstract class BackgroundTask {

    protected void onPreExecute() throws Exception {
    }

    protected abstract Object doInBackground() throws Exception;

    protected void onPostExecute(Object result, Exception e) throws Exception {
    }

    public void execute(Object... params) {
        try {
            onPreExecute();
        } catch (Exception e) {
            post(null, e);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Exception error = null;
                try {
                    result = doInBackground();
                } catch (Exception e) {
                    error = e;
                }
                post(result, error);
            }
        }).start();
    }

    private void post(final Object result, final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    onPostExecute(result, error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
