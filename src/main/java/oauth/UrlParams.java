/*
 * Splits a URL's query and fragment into a Bundle of decoded name-value pairs, with fragment
 * entries overriding query entries of the same name. A malformed URL gives an empty Bundle.
 */
package oauth;

import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class UrlParams {
	public static Bundle parseUrl(String url) {
		try {
			URL u = new URL(url);
			Bundle b = parseQuery(u.getQuery());
			b.putAll(parseQuery(u.getRef()));
			return b;
		} catch (MalformedURLException e) {
			return new Bundle();
		}
	}

	public static Bundle parseQuery(String s) {
		Bundle params = new Bundle();
		if (s != null) {
			String array[] = s.split("&");
			for (String parameter : array) {
				// The limit of 2 keeps any '=' inside the value, and a part without '=' maps to
				// "". For example, "a=b=c&d" gives a="b=c" and d="". A later duplicate name
				// overwrites the earlier one.
				String v[] = parameter.split("=", 2);
				params.putString(URLDecoder.decode(v[0]), v.length > 1 ? URLDecoder.decode(v[1]) : "");
			}
		}
		return params;
	}
}
