/*
 * Adapts the dialog's RenameCallback to a FileIndexManager.RenameListener and passes along the
 * LocalFileItem being renamed; with no listener, the result is dropped.
 */
package com.torbedor.iReader.local.fileindex;

class RenameCallbackAdapter implements RenameDialog.RenameCallback {
	final FileIndexManager manager;
	final FileIndexManager.RenameListener listener;
	final LocalFileItem file;
	RenameCallbackAdapter(FileIndexManager manager, FileIndexManager.RenameListener listener ,LocalFileItem file){
		this.manager = manager;
		this.listener =  listener;
		this.file = file;
	}
	@Override
	public void onRenamed(String newPath) {
		if(listener != null) {
			listener.onRenamed(file, newPath);
		}
	}
}
