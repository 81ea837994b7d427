package app.ad.net;

import com.torbedor.net.HttpLogger;
import com.torbedor.net.HttpTask;
import com.torbedor.net.NetworkInfoProvider;

/**
 * An HttpTask that keeps its own reference to the provider so it can return it from
 * createNetworkState.
 */
public class NetRequest extends HttpTask {

    private NetworkInfoProvider netInfoProvider;

    public NetRequest(NetworkInfoProvider p) {
        super(p);
        netInfoProvider = p;
    }

    @Override
    protected HttpLogger createLogger() {
        // Each request gets its own logger, which forwards to Hooks.
        return new RequestLogger(this);
    }

    @Override
    protected NetworkInfoProvider createNetworkState() {
        return netInfoProvider;
    }
}
