/*
 * Relays upload channel events to the backup task's callback. On event 5, when deleteAfterUpload
 * is set and chunkIndex is 0 or equals chunkCount, it first deletes the uploaded file.
 */
package download;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class UploadEventListener implements HttpEventListener {
	final BaseBackupTask owner;

	UploadEventListener(BaseBackupTask bookBackupTask) {
		this.owner = bookBackupTask;
	}

	@Override
	public void onHttpEvent(HttpTask task, int evtId, Object msg) {
		switch (evtId) {
		case 5:
			if((owner.chunkIndex==0||owner.chunkIndex==owner.chunkCount)&&owner.deleteAfterUpload){
				FILE.delete(owner.filePath);
			}
			break;
		}
		if(owner.callback!=null){
			owner.callback.onEvent(evtId,msg);
		}
	}
}
