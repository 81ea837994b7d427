package cartoon.cache;

import com.torbedor.iReader.cartoon.CartoonBook2;
import com.torbedor.iReader.cartoon.CartoonVolume;

import java.io.Serializable;

/**
 * head is null for failure and ready events; only EVENT_LOAD fills it in.
 */
public class CartoonEvent implements Serializable {

	public int bookId;
	public CartoonVolume head;
	public CartoonBook2.PageItem page;
	
	public CartoonEvent(int bookId, CartoonBook2.PageItem item, CartoonVolume head) {
		super();
		this.bookId = bookId;
		this.head = head;
		this.page = item;
	}
}
