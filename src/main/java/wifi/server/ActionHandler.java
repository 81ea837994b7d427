package wifi.server;

import com.torbedor.iReader.wifi.action.AbsAction;

/**
 * Answers one path with one action's JSON result.
 */
abstract class ActionHandler extends RequestHandler {
    private final String path;

    ActionHandler(String path) {
        this.path = path;
    }

    @Override
    public boolean accept(HttpSession session) {
        return path.equals(session.getPath());
    }

    abstract AbsAction createAction(HttpSession session);

    @Override
    public void handle(HttpSession session) throws Exception {
        AbsAction action = createAction(session);
        if (action == null) {
            JsonResult result = new JsonResult();
            result.code = -1;
            result.msg = "unknown action";
            session.sendJson(result);
        } else {
            session.sendJson(action.execute(session.getPath(), session));
        }
    }
}
