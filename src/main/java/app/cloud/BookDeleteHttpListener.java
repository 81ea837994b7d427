/*
 * Relays the outcome of a CloudBookDeleter's HTTP request to its DeleteCallback: event codes 0 and
 * 5 are passed on as the error code, together with the owner's bookIds and extraId, and any other
 * code is ignored.
 */
package app.cloud;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class BookDeleteHttpListener implements HttpEventListener {
	final CloudBookDeleter owner;
	
	BookDeleteHttpListener( CloudBookDeleter owner ) {
		this.owner = owner;
	}
	
	@Override
	public void onHttpEvent(HttpTask task, int what, Object obj) {
		// The owner's callback is read at event time, so it is whatever delete() last stored.
		switch ( what ) {
			case 0:
				if ( owner.callback != null ) {
					owner.callback.onResult(0, owner.bookIds, owner.extraId );
				}
				break;
			case 5:
				if ( owner.callback != null ) {
					owner.callback.onResult(5, owner.bookIds, owner.extraId );
				}
				break;
		}
	}

}
