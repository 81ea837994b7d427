/*
 * Carries a numeric id, the page item and its parsed volume (null when there is none) as the
 * payload of app messages sent for head events.
 */
package cartoon.cache;

import com.torbedor.iReader.cartoon.CartoonHeadLoader;
import com.torbedor.iReader.cartoon.CartoonVolume;

import java.io.Serializable;

public class CartoonEvent implements Serializable {

	public int bookId;
	public CartoonVolume head;
	public CartoonHeadLoader.PageItem page;
	
	public CartoonEvent(int bookId, CartoonHeadLoader.PageItem item, CartoonVolume head) {
		super();
		this.bookId = bookId;
		this.head = head;
		this.page = item;
	}
}
