package wifi.socket;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.idea.ActionManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one open connection per sending phone (SocketClient); when a sender goes away, the
 * "ACTION_WIFI_CLIENT_EXIT" broadcast names it in "device".
 */
public class HttpServer {
    private final int port;
    private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ServerSocket serverSocket;

    public HttpServer(int port) {
        this.port = port;
    }

    public void start() {
        try {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(port));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        new Thread("wifi-presence") {
            @Override
            public void run() {
                ServerSocket server = serverSocket;
                while (server != null && !server.isClosed()) {
                    try {
                        watch(server.accept());
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }.start();
    }

    private void watch(final Socket socket) {
        clients.add(socket);
        new Thread("wifi-client") {
            @Override
            public void run() {
                try {
                    InputStream in = socket.getInputStream();
                    while (in.read() != -1) {
                        // a sender only keeps the connection open
                    }
                } catch (IOException e) {
                    // the sender went away
                }
                clients.remove(socket);
                final String device = socket.getInetAddress().toString();
                try {
                    socket.close();
                } catch (IOException e) {
                    // already closed
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ActionManager.ACTION_WIFI_CLIENT_EXIT);
                        intent.putExtra("device", device);
                        ActionManager.sendBroadcast(intent);
                    }
                });
            }
        }.start();
    }

    public void stop() throws IOException {
        ServerSocket server = serverSocket;
        serverSocket = null;
        if (server != null) {
            server.close();
        }
        for (Socket socket : clients) {
            socket.close();
        }
    }
}
