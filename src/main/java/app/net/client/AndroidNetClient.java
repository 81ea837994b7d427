package app.net.client;

import com.torbedor.net.HttpLogger;
import com.torbedor.net.HttpTask;
import com.torbedor.net.NetworkInfoProvider;

public class AndroidNetClient extends HttpTask {

	private NetworkInfoProvider config;
	private int rangeStart;
	private int rangeEnd;

	public AndroidNetClient(NetworkInfoProvider config) {
		super(config);
		this.config = config;
	}

	/** The byte range of the file this request fetches, as its caller's Range header asks (end 0: to the end). */
	public void setRange(int start, int end) {
		rangeStart = start;
		rangeEnd = end;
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
