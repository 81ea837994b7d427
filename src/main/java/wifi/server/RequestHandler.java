package wifi.server;

/**
 * Answers the requests of one path of the Wi-Fi transfer server.
 */
public abstract class RequestHandler {

    /** True when this handler answers the session's request. */
    public abstract boolean accept(HttpSession session);

    public abstract void handle(HttpSession session) throws Exception;
}
