package wifi.server;

/**
 * GET /: the page a browser on the same Wi-Fi opens to send books to this phone.
 */
public class IndexPageHandler extends RequestHandler {
    static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>Wi-Fi transfer</title></head>"
            + "<body><h3>Send books to the phone</h3>"
            + "<form method=\"post\" action=\"/upload\" enctype=\"multipart/form-data\">"
            + "<input type=\"file\" name=\"file\"> <input type=\"submit\" value=\"Upload\"></form>"
            + "<p><a href=\"/bookList\">Books on the phone</a></p></body></html>";

    @Override
    public boolean accept(HttpSession session) {
        String path = session.getPath();
        return "GET".equals(session.getMethod()) && ("/".equals(path) || "/index.html".equals(path))
                && session.getParameter(DoActionHandler.PARAM) == null;
    }

    @Override
    public void handle(HttpSession session) throws Exception {
        session.send(200, "text/html; charset=utf-8", PAGE.getBytes("UTF-8"));
    }
}
