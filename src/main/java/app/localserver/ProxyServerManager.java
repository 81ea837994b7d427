package app.localserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The local HTTP server on the loopback address that hands book pages and resources to web
 * views. One host serves at a time: the last one started.
 */
public class ProxyServerManager {
    private static final ProxyServerManager sInstance = new ProxyServerManager();

    private ServerSocket mServer;
    private volatile ProxyHost mHost;

    public static ProxyServerManager getInstance() {
        return sInstance;
    }

    /**
     * Makes host the one that answers, and starts the server on port (0: any free port) unless it
     * already runs.
     */
    public synchronized void start(ProxyHost host, int port) {
        mHost = host;
        if (mServer != null && !mServer.isClosed()) {
            return;
        }
        try {
            mServer = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            e.printStackTrace();
            mServer = null;
            return;
        }
        final ServerSocket server = mServer;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Socket socket = server.accept();
                        new Thread(new ClientHandler(socket, mHost)).start();
                    } catch (IOException e) {
                        break;
                    }
                }
            }
        }, "local-server");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        mHost = null;
        if (mServer != null) {
            try {
                mServer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mServer = null;
        }
    }

    public synchronized boolean isRunning() {
        return mServer != null && !mServer.isClosed();
    }

    /** http://127.0.0.1:port, or "" while the server is not running. */
    public synchronized String getBaseUrl() {
        return mServer == null ? "" : "http://127.0.0.1:" + mServer.getLocalPort();
    }
}
