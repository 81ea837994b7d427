/*
 * Key and value pair for one Yunba subscription tag; both fields start as "".
 */
package com.torbedor.iReader.thirdplatform.push;

public class YunbaTag {

	public String key;
	public String value;
	
	public YunbaTag ()	{
		key = "";
		value = "";
	}
}
