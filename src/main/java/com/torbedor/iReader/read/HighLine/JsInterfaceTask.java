/*
 * Runnable that reports the owner view's current content width and height to the owner's size
 * listener when run.
 */
package com.torbedor.iReader.read.HighLine;

class JsInterfaceTask implements Runnable
{

	final TaggingViewExtended.JavaScriptInterface jsInterface;

	JsInterfaceTask(TaggingViewExtended.JavaScriptInterface jsInterface) {
		this.jsInterface = jsInterface;
	}

	@Override
	public void run() {
		this.jsInterface.owner.sizeListener.onSize(
				jsInterface.owner.contentWidth, this.jsInterface.owner.contentHeight);
	}

}
