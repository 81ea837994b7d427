/*
 * An HTTP request that carries a tag and a timeout and gets its answer from another thread instead
 * of being executed directly. One thread blocks in awaitResponse on this object's monitor until
 * another thread passes in an HttpResponse through setResponse, which notifies it. The response
 * stays stored, so later awaitResponse or getResponse calls return it at once. The factories
 * mirror those of HttpRequest but build this subclass, and the inherited synchronous execute is
 * disabled.
 */
package app.http;

import app.norrevo.Constants;

import org.json.JSONObject;

public class AsyncHttpRequest extends HttpRequest {
    private String tag;
    private long timeout; // 请求超时时间
    /**
     * Stays null until setResponse runs; awaitResponse re-checks it in a loop while holding the
     * monitor.
     */
    private HttpResponse response;

    public AsyncHttpRequest(String tag, String method, String url) {
        super(method, url);
        this.tag = tag;
    }

    /**
     * Each factory fixes the method from Constants; asyncGet("t", u) is the same as new
     * AsyncHttpRequest("t", "GET", u).
     */
    public static AsyncHttpRequest asyncGet(String tag, String url) {
        return new AsyncHttpRequest(tag, Constants.HTTP_GET, url);
    }

    public static AsyncHttpRequest asyncPost(String tag, String url) {
        return new AsyncHttpRequest(tag, Constants.HTTP_POST, url);
    }

    public static AsyncHttpRequest asyncHead(String tag, String url) {
        return new AsyncHttpRequest(tag, Constants.HTTP_HEAD, url);
    }

    public static AsyncHttpRequest asyncDelete(String tag, String url) {
        return new AsyncHttpRequest(tag, Constants.HTTP_DELETE, url);
    }

    public static AsyncHttpRequest asyncPut(String tag, String url) {
        return new AsyncHttpRequest(tag, Constants.HTTP_PUT, url);
    }

    public static AsyncHttpRequest asyncOptions(String tag, String url) {
        return new AsyncHttpRequest(tag, Constants.HTTP_OPTIONS, url);
    }

    public static AsyncHttpRequest asyncPatch(String tag, String url) {
        return new AsyncHttpRequest(tag, Constants.HTTP_PATCH, url);
    }

    public String getTag() {
        return tag;
    }

    /**
     * 设置http响应超时时间
     */
    public AsyncHttpRequest setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public long getTimeout() {
        return timeout;
    }

    public AsyncHttpRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 阻塞等待响应数据。waitTime指定等待时间(毫秒)，超时或被中断时，返回null
     */
    public synchronized HttpResponse awaitResponse(long waitTime) {
        HttpResponse r = null;
        if (this.response != null) {
            r = this.response; // 返回响应数据
        } else {
            // 等待
            long wait = waitTime;
            long ms = System.currentTimeMillis();
            while (this.response == null) {
                try {
                    wait(wait);
                    // The time left is measured from the original start, so early wakeups do not
                    // stretch the total wait; waitTime 1000 woken after 400 ms with no response
                    // leaves 600 ms for the next wait.
                    wait = waitTime - (System.currentTimeMillis() - ms);
                    if (wait <= 0) { // 等待时间结束
                        break;
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early and returns whatever response is present at
                    // that moment, often null.
                    break; // 中断
                }
            }
            // Read again after the loop because the response may have arrived during the last wait
            // even when the time also ran out.
            r = this.response;
        }
        return r;
    }

    /**
     * 设置响应数据
     */
    public synchronized void setResponse(HttpResponse rsp) {
        // The field is set before notify, and both happen under the monitor, so the woken thread's
        // loop test sees a non-null response; notify wakes a single thread waiting on this object.
        this.response = rsp;
        this.notify();
    }

    /**
     * 获取请求的响应数据
     */
    public HttpResponse getResponse() {
        return this.response;
    }

    @Override
    public JSONObject execute() {
        // This type is never sent synchronously; its result comes in through setResponse instead.
        throw new UnsupportedOperationException("u kidding!");
    }
}
