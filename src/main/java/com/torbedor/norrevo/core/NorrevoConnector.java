package com.torbedor.norrevo.core;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import app.norrevo.MessageListener;
import app.norrevo.SafeMessageListener;
import app.norrevo.StateListener;
import util.Logger;

/**
 * The push connection's write thread: connects CometClient (route, socket, auth, offline
 * messages), starts the read thread, sends the packets posted to it, and connects again after a
 * failure.
 */
public class NorrevoConnector extends BaseLooperThread {
    static final int MSG_CONNECT = 1;
    private static final long RETRY_DELAY = 30 * 1000L;

    private final List<MessageListener> listeners = new ArrayList<MessageListener>();
    private boolean clientListening;

    public NorrevoConnector(String name) {
        super(name);
    }

    public void addListener(MessageListener listener) {
        listeners.add(new SafeMessageListener(listener));
    }

    @Override
    protected void runTask() {
        connect();
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == MSG_CONNECT) {
            connect();
        }
    }

    /** Connects again after delay milliseconds; an earlier pending attempt is dropped. */
    public void scheduleAutoConnect(long delay) {
        if (handler != null) {
            handler.removeMessages(MSG_CONNECT);
            handler.sendEmptyMessageDelayed(MSG_CONNECT, delay);
        }
    }

    private void connect() {
        CometClient client = CometClient.getInstance();
        if (client.isReady()) {
            return;
        }
        if (!clientListening) {
            // the messages kept for this device come through the client while it connects
            clientListening = true;
            for (MessageListener listener : listeners) {
                client.addListener(listener);
            }
        }
        try {
            client.connect(handler);
            NorrevoConfig.getInstance().notifyStatus(StateListener.STATE_OPEN);
            for (MessageListener listener : listeners) {
                listener.onConnected();
            }
            SocketThreadManager.getInstance().startReadThread();
        } catch (Throwable e) {
            Logger.error(e);
            client.stop();
            NorrevoConfig.getInstance().notifyStatus(StateListener.STATE_CLOSED);
            for (MessageListener listener : listeners) {
                listener.onFailed();
            }
            scheduleAutoConnect(RETRY_DELAY);
        }
    }
}
