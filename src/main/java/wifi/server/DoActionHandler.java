package wifi.server;

import com.torbedor.iReader.wifi.action.AbsAction;
import com.torbedor.iReader.wifi.action.GetBookList;
import com.torbedor.iReader.wifi.action.GetSupportType;
import com.torbedor.iReader.wifi.action.UploadFile;
import com.torbedor.iReader.wifi.action.UploadSendList;

/**
 * ?doAction=Name on any path: runs the action of that name for another phone (WifiSyncManager).
 */
public class DoActionHandler extends ActionHandler {
    public static final String PARAM = "doAction";

    public DoActionHandler() {
        super(null);
    }

    @Override
    public boolean accept(HttpSession session) {
        return session.getParameter(PARAM) != null;
    }

    @Override
    AbsAction createAction(HttpSession session) {
        String name = session.getParameter(PARAM);
        if (GetSupportType.class.getSimpleName().equals(name)) {
            return new GetSupportType();
        } else if (GetBookList.class.getSimpleName().equals(name)) {
            return new GetBookList();
        } else if (UploadSendList.class.getSimpleName().equals(name)) {
            return new UploadSendList();
        } else if (UploadFile.class.getSimpleName().equals(name)) {
            return new UploadFile();
        }
        return null;
    }
}
