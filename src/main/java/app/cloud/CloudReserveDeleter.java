/*
 * Cancels a book reservation in the cloud by POSTing bookId=<ids>&isbn=<isbn> as UTF-8 form data,
 * and reports the result to a ReserveDeleteCallback, with ReserveDeleteHttpListener relaying the
 * HTTP event.
 */
package app.cloud;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.CacheHttpChannel;

public class CloudReserveDeleter {
	private CacheHttpChannel request;

	private String isbn;
	/**
	 * These fields are package-visible so that ReserveDeleteHttpListener can read them when the
	 * request finishes.
	 */
	String bookIds;
	ReserveDeleteCallback callback;
	String remark;
	
	public interface ReserveDeleteCallback {
		void onResult(int errorCode, String bookIds, String remark);
	}
	
	public CloudReserveDeleter(String bookIds, String isbn, String remark) {
		this.bookIds = bookIds;
		this.isbn = isbn;
		this.remark = remark;
	}
	
	/**
	 * 调用即为开始。没有 bookIds 时直接回调成功。
	 */
	public void delete( ReserveDeleteCallback callback ) {
		this.callback = callback;
		LOG.I("tryDelete", "tryDelete mBookIds:" + bookIds);
		
		// With null or empty bookIds, no request is made and the callback gets 0 at once.
		// Otherwise only the listener reports.
		boolean call = true;
		if ( bookIds != null && bookIds.length() != 0 ) {
			call = false;
			request = new CacheHttpChannel();
			request.setEventListener(new ReserveDeleteHttpListener(this) );
			
			StringBuffer params = new StringBuffer();
			params.append("bookId=" + bookIds );
			// The isbn is concatenated as it is, so a null isbn is sent as the text "null".
			params.append("&isbn=" + isbn );
			try {
				String url = URL.appendURLParam( URL.URL_CLOUD_DELRESERVE );
				request.post(url, params.toString().getBytes("UTF-8"));
			} catch (Exception e) {
				LOG.e( e );
			}
		}
		
		if ( call && this.callback != null ) {
			this.callback.onResult( 0, bookIds, remark );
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
