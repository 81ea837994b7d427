/*
 * Receives scan events from the native scan tool for one FileScanTask. onFind builds a
 * LocalFileItem for each accepted file; onScanEnd sorts, groups and marks the collected list,
 * hands it to the static scan listener and clears the scanning flag.
 */
package com.torbedor.iReader.local.fileindex;

import com.torbedor.iReader.JNI.util.JNIScanDirCallback;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.util.ArrayList;

class FileScanCallback implements JNIScanDirCallback {

	final FileScanTask owner;
	private LocalFileItem currentItem;
	private ArrayList<LocalFileItem> results;

	FileScanCallback(FileScanTask scanTask){
		this.owner = scanTask;
		results = new ArrayList<LocalFileItem>();
	}

	@Override
	public void onScanStart() {
		FileScanTask.scanning = true;

	}

	@Override
	public void onScanEnd() {
		// Sorting and marking happen before the listener sees the list, and scanning is cleared
		// only after delivery, so scanFiles starts no new scan while results are being handed
		// over.
		owner.sortAndMark(results);
		if (FileScanTask.scanListener != null) {
			FileScanTask.scanListener.onScanResult(results);
		}
		FileScanTask.scanning = false;

	}

	@Override
	public void onFind(String path, String fileName, String pinyin, int type, long time, long size) {
		LOG.E("indexTest", "file:" +path +"pinyin:" + pinyin + " fileName:"+fileName  + " type:" + type + " size:" + size);

		// Type 1 files below MIN_FILE_SIZE (10240 bytes) are dropped, and in Wi-Fi mode zero-byte
		// files of any type are dropped too.
		if (type == 1 && size < FileScanTask.MIN_FILE_SIZE) {
			return;
		}
		if(owner.wifiOnly ) {
			if(size == 0){
				return;
			}
		}

		currentItem = new LocalFileItem();
		currentItem.path = path;
		currentItem.fileName = fileName;
		currentItem.pinyin = pinyin;
		currentItem.type = type;
		currentItem.size = size;
		currentItem.onShelf = false;
		currentItem.itemKind = 0;
		// The time is multiplied by 1000 before it is stored; this is the value TimeComparator and
		// groupByDate read.
		currentItem.modifiedTime = time * 1000;
		int pos = path.lastIndexOf(File.separator);
		// Keeps the text after the last separator, so "/sdcard/book.txt" gives "book.txt"; a path
		// without a separator is used whole.
		currentItem.displayName = pos >= 0 ? path.substring(pos + 1, path.length()) : path;
		results.add(currentItem);

	}
}
