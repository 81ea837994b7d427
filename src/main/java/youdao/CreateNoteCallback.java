/*
 * Maps the note-creation reply onto the uploader's listener. Tag 5 reports success with an empty
 * Bundle. Tag 11 with HTTP 500 and a JSON error code of 207 or 1001 asks for reauthorization, and
 * any other tag-11 case reports plain failure. Other tags report nothing.
 */
package youdao;

import android.os.Bundle;

import com.torbedor.net.NetCallback;
import com.torbedor.net.ResultInfo;

import java.net.HttpURLConnection;

class CreateNoteCallback implements NetCallback {

	final NoteUploader uploader;

	CreateNoteCallback(NoteUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public void onResult(int tag, Object o) {
		switch (tag) {
		case 5:
			if (uploader.listener != null) {
				uploader.listener.onExported(new Bundle());
			}
			break;

		case 11:
			if (o != null && o instanceof ResultInfo) {
				ResultInfo errorResult = (ResultInfo) o;
				if (errorResult.code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					// parseErrorCode returns 0 for a non-JSON body, which matches neither code, so
					// such replies end as plain failure.
					int extraErrorCode = uploader.parseErrorCode(errorResult.message);
					if (uploader.listener != null) {
						// 错误码 207 和 1001：重新授权
						if (207 == extraErrorCode) {
							uploader.listener.onExportStatus(true);
							// break leaves the switch, so the failure report below is skipped.
							break;
						}

						if (1001 == extraErrorCode) {
							uploader.listener.onExportStatus(true);
							break;
						}
					}
				}
			}

			if (uploader.listener != null) {
				uploader.listener.onExportStatus(false);
			}
			break;
		}
	}
}
