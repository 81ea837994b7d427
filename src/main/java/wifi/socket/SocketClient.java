package wifi.socket;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.idea.ActionManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * The sending phone's open connection to the receiving phone's HttpServer; when the receiver goes
 * away (not when this side closes), "ACTION_WIFI_SERVER_EXIT" is broadcast.
 */
public class SocketClient {
    private final String host;
    private final int port;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Socket socket;
    private volatile boolean closed;

    public SocketClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void connect() {
        new Thread("wifi-socket-client") {
            @Override
            public void run() {
                try {
                    socket = new Socket(host, port);
                    InputStream in = socket.getInputStream();
                    while (in.read() != -1) {
                        // the receiver sends nothing; the read ends when it goes away
                    }
                } catch (IOException e) {
                    // could not connect, or the connection broke
                }
                if (!closed) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ActionManager.sendBroadcast(new Intent(ActionManager.ACTION_WIFI_SERVER_EXIT));
                        }
                    });
                }
            }
        }.start();
    }

    public void close() {
        closed = true;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
