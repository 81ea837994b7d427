package app.net.client;

import com.torbedor.net.HttpLogger;
import com.torbedor.net.HttpTask;
import com.torbedor.net.NetworkInfoProvider;

public class AndroidNetClient extends HttpTask {

	private NetworkInfoProvider config;

	public AndroidNetClient(NetworkInfoProvider config) {
		super(config);
		this.config = config;
	}

	@Override
	protected HttpLogger createLogger() {
		return new AndroidNetLogger(this);
	}

	@Override
	protected NetworkInfoProvider createNetworkState() {
		return config;
	}
}
