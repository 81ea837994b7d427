/*
 * Orders ShareTypeInfo entries by ascending sort value; equal values compare as 0. For sort values
 * 2 and 5, compare returns -1.
 */
package com.torbedor.iReader.Platform.Share;

import java.util.Comparator;

class ShareStatusComparator implements Comparator {
	final Share share;

	ShareStatusComparator(Share share) {
		this.share = share;
	}

	@Override
	public int compare(Object obj, Object obj1) {
		// Raw Objects are cast, so anything other than ShareTypeInfo throws ClassCastException.
		return compareByPriority((ShareTypeInfo) obj, (ShareTypeInfo) obj1);
	}
	
	public int compareByPriority(ShareTypeInfo arg0, ShareTypeInfo arg1) {
		if (arg0.sort > arg1.sort)
			return 1;
		return arg0.sort >= arg1.sort ? 0 : -1;
	}
}
