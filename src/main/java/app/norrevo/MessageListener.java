package app.norrevo;

import java.util.List;
import java.util.Set;

public interface MessageListener {
    void onMessage(Message2 message);

    void onMessages(List<Message2> messages);

    void onMessageIds(Set<String> ids);

    void onConnected();

    void onDisconnected();

    void onFailed();
}
