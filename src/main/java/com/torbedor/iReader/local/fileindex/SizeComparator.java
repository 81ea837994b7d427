/*
 * Orders items by ascending byte size.
 */
package com.torbedor.iReader.local.fileindex;

import java.util.Comparator;

/**
 * Size比较器
 */
final class SizeComparator implements Comparator<LocalFileItem> {

	@Override
	public int compare(LocalFileItem d1, LocalFileItem d2) {
		return compareSize(d1, d2);
	}

	public int compareSize(LocalFileItem file1, LocalFileItem file2) {
		// Comparing instead of subtracting avoids int overflow when the long sizes differ by more
		// than an int can hold.
		return file1.size > file2.size ? 1 : file1.size < file2.size ? -1 : 0;
	}

}
