/*
 * Receives the events of the request sent by BookDeleteThread.notifyUpdate; every event type falls
 * into the default branch and returns without acting.
 */
package app.bookshelf.sync;

import com.torbedor.iReader.plugin.PluginRely;

class PluginHttpCallback implements PluginRely.IPluginHttpListener {
    final BookDeleteThread owner;

    PluginHttpCallback(BookDeleteThread owner) {
        this.owner = owner;
    }

    @Override
    public <T> void onHttpEvent(int eventType, Object arg1, Object... objects) {
        // The response is ignored.
        String received = String.valueOf(arg1);
        switch (eventType) {
            default:
                return;
        }
    }
}
