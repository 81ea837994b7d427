package com.torbedor.iReader.local.fileindex;

import java.util.Comparator;

/**
 *
 * Name比较器
 */
final class NameComparator implements Comparator<LocalFileItem> {

	@Override
	public int compare(LocalFileItem d1, LocalFileItem d2) {
		return compareName(d1, d2);
	}

	public int compareName(LocalFileItem file1, LocalFileItem file2) {
		// Orders by descending pinyin; when either side is null it returns -1, which does not give
		// a consistent order.
		return file1.pinyin !=null && file2.pinyin != null ? file2.pinyin.compareTo(file1.pinyin) : -1;

	}
}
