/*
 * Orders items by ascending modifiedTime, oldest first, which the factory reverses when isAsc is
 * set.
 */
package com.torbedor.iReader.local.fileindex;

import java.util.Comparator;

/**
 * Date比较器
 */
final class TimeComparator implements Comparator<LocalFileItem> {
	@Override
	public int  compare(LocalFileItem d1, LocalFileItem d2) {
			return compareTime(d1, d2);
	}

	public int compareTime(LocalFileItem file1, LocalFileItem file2) {
		// Explicit comparison keeps large long differences from overflowing an int result.
		return file1.modifiedTime > file2.modifiedTime ? 1 : file1.modifiedTime < file2.modifiedTime ? -1 : 0;
	}

}
