/*
 * Process-wide holder for the two local servers this device runs: a LiteServer on DISPATCH_PORT
 * with upload, index page, book list and action handlers, and an HttpServer on HTTP_PORT.
 * startServers builds and starts both. stopServers clears the handlers and stops both, printing
 * any error rather than throwing it.
 */
package wifi.transfer;

import wifi.server.BookListHandler;
import wifi.server.DispatcherConfig;
import wifi.server.DoActionHandler;
import wifi.server.IndexPageHandler;
import wifi.server.LiteServer;
import wifi.server.UploadHandler;
import wifi.socket.HttpServer;

public class WifiServiceManager {
    public static final int DISPATCH_PORT = 10123;
    /**
     * WifiSyncManager.connect opens its SocketClient to this port on the remote host.
     */
    public static final int HTTP_PORT = 10124;

    private static WifiServiceManager instance;

    private LiteServer requestDispatcher;
    private HttpServer httpServer;

    private WifiServiceManager() {
    }

    public static WifiServiceManager getInstance() {
        if (instance == null) {
            synchronized (WifiServiceManager.class) {
                if (instance == null) {
                    instance = new WifiServiceManager();
                }
            }
        }

        return instance;
    }

    public void startServers() {
        DispatcherConfig config = new DispatcherConfig();
        config.setPort(DISPATCH_PORT);
        requestDispatcher = new LiteServer(config);
        requestDispatcher.addHandler(new UploadHandler());
        requestDispatcher.addHandler(new IndexPageHandler());
        requestDispatcher.addHandler(new BookListHandler());
        requestDispatcher.addHandler(new DoActionHandler());
        requestDispatcher.start();
        httpServer = new HttpServer(HTTP_PORT);
        httpServer.start();
    }

    /**
     * A server that was never created is skipped.
     */
    public void stopServers() {
        try {
            if (requestDispatcher != null) {
                requestDispatcher.clearHandlers();
                requestDispatcher.stop();
            }
            if (httpServer != null) {
                httpServer.stop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
