package wifi.server;

import com.torbedor.iReader.wifi.action.AbsAction;
import com.torbedor.iReader.wifi.action.GetBookList;

/**
 * GET /bookList: the books on this phone.
 */
public class BookListHandler extends ActionHandler {
    public BookListHandler() {
        super("/bookList");
    }

    @Override
    AbsAction createAction(HttpSession session) {
        return new GetBookList();
    }
}
