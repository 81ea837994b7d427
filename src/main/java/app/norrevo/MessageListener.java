/*
 * Callbacks for single messages, message lists and sets of message ids, and for connect,
 * disconnect and failure events.
 */
package app.norrevo;

import java.util.List;
import java.util.Set;

public interface MessageListener {
    void onMessage(NorrevoMessage message);

    void onMessages(List<NorrevoMessage> messages);

    void onMessageIds(Set<String> ids);

    void onConnected();

    void onDisconnected();

    void onFailed();
}
