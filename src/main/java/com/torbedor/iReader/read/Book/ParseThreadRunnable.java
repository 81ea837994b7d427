/*
 * Runnable that calls openBook on the given parser; startParsing runs it on its own thread.
 */
package com.torbedor.iReader.read.Book;

class ParseThreadRunnable implements Runnable{

    final OpenBookParser parser ;
	ParseThreadRunnable(OpenBookParser parser)
	{
		this.parser = parser;
	}
	

	@Override
	public void run() {
		parser.openBook();
	}

}
