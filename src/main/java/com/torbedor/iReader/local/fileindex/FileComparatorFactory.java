/*
 * Maps a sort type code to a LocalFileItem comparator: 1 sorts by modification time, 2 by pinyin,
 * 3 by size, and any other code gives null.
 */
package com.torbedor.iReader.local.fileindex;

import java.util.Collections;
import java.util.Comparator;

/**
 * 比较器工厂
 */
public final class FileComparatorFactory {
	private FileComparatorFactory() {

	}

	public static Comparator<LocalFileItem> createComparator(int type, boolean isAsc) {
		Comparator<LocalFileItem> comparator = null;
		switch (type) {
			case 1:
				comparator = new TimeComparator();
				break;
			case 2:
				comparator = new NameComparator();
				break;
			case 3:
				comparator = new SizeComparator();
				break;
			default:
				break;
		}
		// When isAsc is true the comparator is wrapped in reverseOrder, so TimeComparator, which
		// puts older files first, then puts the newest file first.
		return comparator != null && isAsc ? Collections.reverseOrder(comparator) : comparator;
	}


}
