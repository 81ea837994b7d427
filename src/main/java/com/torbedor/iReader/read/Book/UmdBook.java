/*
 * Book class that reports type code 2 and a fixed layout, inheriting everything else from
 * AbstractBook.
 */
package com.torbedor.iReader.read.Book;

public class UmdBook extends AbstractBook {
	protected UmdBook(String mBookPath) {
		super(mBookPath);
		  
	}

	@Override
	public int getBookType() {
		return 2;
	}

	
	// format
	@Override
	public boolean isFixedLayout(){
		return true;
	}
	

}
