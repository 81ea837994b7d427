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
		// Orders by descending pinyin; items without pinyin are placed after those with it.
		if (file1.pinyin == null || file2.pinyin == null) {
			return file1.pinyin == null ? (file2.pinyin == null ? 0 : 1) : -1;
		}
		return file2.pinyin.compareTo(file1.pinyin);

	}
}
