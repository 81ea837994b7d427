package wifi.server;

/**
 * Settings of the request server: the port it listens on.
 */
public class DispatcherConfig {
    private int port;

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }
}
