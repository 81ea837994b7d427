/*
 * Passes each event from the HTTP channel to the activity cache in MineActivityHelper. It then
 * forwards the event, unchanged, to an optional plugin listener, together with the caller's extra
 * arguments.
 */
package app.mine;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

final class ActivityHttpCallback implements HttpEventListener {
    final PluginRely.IPluginHttpListener listener;
    final Object[] args;

    ActivityHttpCallback(PluginRely.IPluginHttpListener listener, Object args[]) {
        this.listener = listener;
        this.args = args;
    }

    public void onHttpEvent(HttpTask task, int event, Object data) {
        switch (event) {
            // Event 0 only clears the request flag. Event 5 also parses the response string, and a
            // JSONCodeException from that parse is shown as a toast.
            case 0:
                MineActivityHelper.requesting = false;
                break;
            case 5:
                MineActivityHelper.requesting = false;
                MineActivityHelper.parseAndStore((String) data, false);
                break;
        }
        if (listener != null) {
            listener.onHttpEvent(event, data, args);
        }
    }
}
