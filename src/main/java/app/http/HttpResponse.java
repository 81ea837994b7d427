/*
 * Holds an HTTP status code as a short and the raw response body as text, and both can be changed
 * through setters.
 */
package app.http;

public class HttpResponse {
    private short status; // http响应码
    private String body;  // http返回的原始数据

    public HttpResponse(short status, String body) {
        this.status = status;
        this.body = body;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
