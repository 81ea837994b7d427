package com.torbedor.iReader.uploadicon;

/**
 * The upload settings and helpers of CloudBaseAdapter under the name the web bridge and the
 * avatar screens use.
 */
public class JsBridgeConfig extends CloudBaseAdapter {

	/**
	 * Whether opening an album shows the "dealing" progress until its pictures are listed.
	 */
	public static boolean showProgress = true;
}
