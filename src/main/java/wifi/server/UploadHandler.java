package wifi.server;

import com.torbedor.iReader.wifi.action.AbsAction;
import com.torbedor.iReader.wifi.action.UploadFile;

/**
 * POST /upload (multipart/form-data): books sent from a browser or another phone.
 */
public class UploadHandler extends ActionHandler {
    public UploadHandler() {
        super("/upload");
    }

    @Override
    AbsAction createAction(HttpSession session) {
        return new UploadFile();
    }
}
