package wifi.server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's small HTTP server for Wi-Fi transfer: each connection carries one request, answered
 * by the first handler that accepts it (404 when none does).
 */
public class LiteServer {
    private final DispatcherConfig config;
    private final CopyOnWriteArrayList<RequestHandler> handlers = new CopyOnWriteArrayList<RequestHandler>();
    private volatile ServerSocket serverSocket;

    public LiteServer(DispatcherConfig config) {
        this.config = config;
    }

    public void addHandler(RequestHandler handler) {
        handlers.add(handler);
    }

    public void clearHandlers() {
        handlers.clear();
    }

    public void start() {
        try {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(config.getPort()));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Thread acceptThread = new Thread("wifi-server") {
            @Override
            public void run() {
                ServerSocket server = serverSocket;
                while (server != null && !server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        new Thread("wifi-session") {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        };
        acceptThread.start();
    }

    public int getPort() {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }

    void serve(Socket socket) {
        try {
            HttpSession session = new HttpSession(socket);
            RequestHandler handler = null;
            for (RequestHandler h : handlers) {
                if (h.accept(session)) {
                    handler = h;
                    break;
                }
            }
            if (handler == null) {
                session.send(404, "text/plain", "Not found".getBytes("UTF-8"));
            } else {
                handler.handle(session);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public void stop() throws IOException {
        ServerSocket server = serverSocket;
        serverSocket = null;
        if (server != null) {
            server.close();
        }
    }
}
