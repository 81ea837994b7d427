package diagnose;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseResult;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Resolves a host and opens a connection to its port 80. The result's title is the address,
 * its time the milliseconds both steps took.
 */
public class HostCheck extends DiagnoseCheck {
    private final Callback<DiagnoseResult> callback;
    private final String host;

    public HostCheck(Callback<DiagnoseResult> callback, String host) {
        this.callback = callback;
        this.host = host;
    }

    @Override
    protected void run() {
        long start = System.currentTimeMillis();
        try {
            InetAddress address = InetAddress.getByName(host);
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(address, 80), TIMEOUT_MS);
            } finally {
                socket.close();
            }
            DiagnoseResult result = new DiagnoseResult();
            result.setTitle(address.getHostAddress());
            result.setDescription(host);
            result.setTime(System.currentTimeMillis() - start);
            if (!isCancelled()) {
                callback.onResult(result);
            }
        } catch (Exception e) {
            if (!isCancelled()) {
                callback.onError(error(host + ": " + e.getMessage(), start));
            }
        }
    }
}
