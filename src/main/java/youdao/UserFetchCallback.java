/*
 * Maps the user-fetch reply onto the uploader's listener. Tag 5 reports success with an empty
 * Bundle. Tag 11 with HTTP 500 and a JSON error code of 207 asks for reauthorization, and every
 * other tag-11 case reports failure. Other tags report nothing.
 */
package youdao;

import android.os.Bundle;

import com.torbedor.net.NetCallback;
import com.torbedor.net.ResultInfo;

import java.net.HttpURLConnection;

class UserFetchCallback implements NetCallback {
	final NoteUploader uploader;

	UserFetchCallback(NoteUploader uploader) {
		this.uploader = uploader;
	}
	@Override
    public void onResult(int tag, Object o) {
        switch(tag) {
            case 5:
                if (uploader.listener != null) {
                    uploader.listener.onExported(new Bundle());
                }
                break;

            case 11:
                if (o != null && o instanceof ResultInfo) {
                    ResultInfo errorResult = (ResultInfo) o;
                    // && short-circuits, so the body is parsed only for a 500 reply.
                    if (errorResult.code == HttpURLConnection.HTTP_INTERNAL_ERROR
                            && 207 == uploader.parseErrorCode(errorResult.message)) { // 错误码 207：重新授权
                        if (uploader.listener != null) {
                            uploader.listener.onExportStatus(true);
                        }
                        // break skips the failure report below.
                        break;
                    }
                }

                if (uploader.listener != null) {
                    uploader.listener.onExportStatus(false);
                }
                break;
        }
    }
}
