/*
 * Shared response envelope whose code starts at -1 and msg empty until parsed.
 */
package booklist;

public class BaseResponse2 {
    public int code = -1;
    public String msg = "";
}
