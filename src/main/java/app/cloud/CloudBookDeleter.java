/*
 * Deletes books from the cloud by POSTing bookIds=<ids> as UTF-8 form data, and reports the result
 * to a DeleteCallback, with BookDeleteHttpListener relaying the HTTP event.
 */
package app.cloud;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.CacheHttpChannel;

public class CloudBookDeleter {
	private CacheHttpChannel request;

	/**
	 * These fields are package-visible so that BookDeleteHttpListener can read them when the
	 * request finishes.
	 */
	String bookIds;
	DeleteCallback callback;
	String extraId; //外部使用的 ID。
	
	public interface DeleteCallback {
		void onResult(int errorCode, String bookIds, String extraId);
	}
	
	public CloudBookDeleter(String bookIds, String extraId) {
		this.bookIds = bookIds;
		this.extraId = extraId;
	}
	
	/**
	 * 调用即为开始。没有 bookIds 时直接回调成功。
	 */
	public void delete( DeleteCallback callback ) {
		this.callback = callback;
		LOG.I("tryDelete", "tryDelete mBookIds:" + bookIds);
		
		// With null or empty bookIds, no request is made and the callback gets 0 at once. Once a
		// request starts, only the listener reports, and if post throws, the error is only logged.
		boolean call = true;
		if ( bookIds != null && bookIds.length() != 0 ) {
			call = false;
			request = new CacheHttpChannel();
			request.setEventListener(new BookDeleteHttpListener(this) );
			try {
				String url = URL.appendURLParam( URL.URL_CLOUD_DELBOOK );
				request.post( url, ("bookIds=" + bookIds).getBytes("UTF-8") );
			} catch (Exception e) {
				LOG.e( e );
			}
		}
		
		if ( call && this.callback != null ) {
			this.callback.onResult( 0, bookIds, extraId );
		}
	}
	
	/**
	 * When no request was started, only the field is cleared.
	 */
	public void cancel() {
		if ( request != null ) {
			request.cancel();
		}
		request = null;
	}
}
