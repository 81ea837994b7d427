/*
 * Wraps another MessageListener, forwards each callback to it, and catches and discards any
 * Throwable so the caller carries on. A null delegate therefore makes every callback a no-op,
 * because its NullPointerException is caught too.
 */
package app.norrevo;

import java.util.List;
import java.util.Set;

public class SafeMessageListener implements MessageListener {
    private MessageListener delegate;

    public SafeMessageListener(MessageListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onConnected() {
        // Catches Throwable rather than Exception, so Errors from the delegate are discarded as
        // well.
        try {
            delegate.onConnected();
        } catch (Throwable t) {
        }
    }

    @Override
    public void onMessages(List<NorrevoMessage> messages) {
        try {
            delegate.onMessages(messages);
        } catch (Throwable t) {
        }
    }

    @Override
    public void onMessage(NorrevoMessage message) {
        try {
            delegate.onMessage(message);
        } catch (Throwable t) {
        }
    }

    @Override
    public void onMessageIds(Set<String> ids) {
        try {
            delegate.onMessageIds(ids);
        } catch (Throwable t) {
        }
    }

    @Override
    public void onFailed() {
        try {
            delegate.onFailed();
        } catch (Throwable t) {
        }
    }

    @Override
    public void onDisconnected() {
        try {
            delegate.onDisconnected();
        } catch (Throwable t) {
        }
    }
}
