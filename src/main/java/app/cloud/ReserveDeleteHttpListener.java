/*
 * Relays the outcome of a CloudReserveDeleter's HTTP request to its ReserveDeleteCallback: event
 * codes 0 and 5 are passed on as the error code with the owner's bookIds and remark, and any other
 * code is ignored.
 */
package app.cloud;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class ReserveDeleteHttpListener implements HttpEventListener {
	final CloudReserveDeleter owner;
	
	ReserveDeleteHttpListener( CloudReserveDeleter owner ) {
		this.owner = owner;
	}

	@Override
	public void onHttpEvent(HttpTask task, int what, Object obj) {
		switch ( what ) {
			case 0:
				if ( owner.callback != null ) {
					owner.callback.onResult(0, owner.bookIds, owner.remark );
				}
				break;
			case 5:
				if ( owner.callback != null ) {
					owner.callback.onResult(5, owner.bookIds, owner.remark );
				}
				break;
		}
	}

}
