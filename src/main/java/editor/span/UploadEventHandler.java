/*
 * Turns upload task events into posted work on the application instance: event 0 schedules the
 * failure handling, event 5 schedules parsing of the server response, and other events are
 * ignored.
 */
package editor.span;

import com.torbedor.iReader.app.IreaderApplication;

import download.BackupEventCallback;

class UploadEventHandler implements BackupEventCallback {
    final ImgSpan span;

    UploadEventHandler(ImgSpan span) {
        this.span = span;
    }

    @Override
    public void onEvent(int eventType, Object content) {
        switch (eventType) {
            case 0:
                IreaderApplication.getInstance().post(new UploadFailedTask(this));
                break;

            case 5:
                IreaderApplication.getInstance().post(new UploadResultTask(this, content));
                break;

            default:
                break;
        }
    }
}
