/*
 * Runs HTTP requests through OkHttp and reports results to an HttpEventListener as numbered
 * events. Each public entry point sets request state (body, form fields, file path, flags) and
 * calls performRequest. performRequest builds the Request, then either executes it on the calling
 * thread and hands the response to handleResponse, or enqueues it. A task holds at most one live
 * Call. cancel() clears that Call, and because isCanceled() treats a null Call as canceled, every
 * later event and log from this task is suppressed.
 */
package com.torbedor.net;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

public abstract class HttpTask extends HttpConnectionBase {
    /**
     * Body type used for postBody when no "Content-Type" header was added. The lookup uses that
     * exact key.
     */
    private static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    private static final int DEFAULT_BUFFER_SIZE = 32768;
    /**
     * Shared by all tasks and guarded by HttpTask.class. Each construction increments it, and the
     * first one also logs a marker line.
     */
    private static long sRequestCounter = 0;
    protected HttpEventListener eventListener;
    String requestLabel;
    ErrorHandler errorHandler;
    boolean conditionalGet;
    /**
     * Per-request record that is also attached to the OkHttp Request as its tag, so setAttachment
     * data travels with the request.
     */
    public HttpRequestInfo statistics;

    /**
     * Null until performRequest creates it and again after cancel(). isCanceled() depends on this.
     */
    private Call call;
    private Object tag;

    /**
     * 0 GET, 1 POST, 2 HEAD, matching the switch in performRequest.
     */
    private int requestType = 0;
    /**
     * 0 delivers the body as a string (event 5), 1 as bytes (event 6), 2 writes it to filePath,
     * and 3 is used only by head().
     */
    private int transferMode = 0;
    /**
     * Copied into statistics.retryLimit when a request starts, so a change applies only to later
     * requests.
     */
    private int maxRetries = 3;
    private int bufferSize = DEFAULT_BUFFER_SIZE;
    private String filePath;
    private boolean keepPartialFile;
    /**
     * Set only by postBytesToFile. It makes a POST in mode 2 send postBody and save the response
     * to filePath, instead of uploading filePath as multipart.
     */
    private boolean forceFileUpload = false;
    /**
     * Running total of bytes written by writeResponseToFile, reported through notifyProgress.
     */
    private int downloadedBytes = 0;
    private int totalBytes;
    private byte[] postBody;
    private Map<String, String> requestHeaders = new LinkedHashMap<String, String>();
    /**
     * Keys are lowercased by storeResponseHeaders.
     */
    Map<String, String> responseHeaders = new LinkedHashMap<String, String>();
    /**
     * postWithForm, postFormSync and postFormWithFile replace this whole map, so fields added
     * earlier with addFormField are lost.
     */
    private Map<String, String> formFields = new HashMap<String, String>();

    String currentUrl;
    public String remoteHost;
    public String remoteAddress;
    int responseCode;

    public HttpTask() {
        super();
        initialize(createNetworkState());
    }

    public HttpTask(NetworkInfoProvider netInfo) {
        super();
        initialize(netInfo);

    }

    /**
     * The logger is created and handed to HttpClientHelper before anything else logs.
     */
    private void initialize(NetworkInfoProvider netInfo) {
        logger = createLogger();
        HttpClientHelper.initLogger(logger);
        networkState = netInfo;
        synchronized (HttpTask.class) {
            if (statistics == null) {
                statistics = new HttpRequestInfo();
            }
            if (sRequestCounter == 0) {
                HttpClientHelper.logLine(1, false, "===ApplicationFirstChannel===");
            }
            sRequestCounter++;
            // statistics.contentLength holds this task's running number and is passed as the first
            // argument of every logLine call, for example 3 for the third task built.
            statistics.contentLength = sRequestCounter;
        }
    }
    

    public void addHeader(String key, String value) {
        // A second value for the same key replaces the first, and insertion order is kept when
        // buildHeaders copies the map.
        requestHeaders.put(key, value);
    }
    
    public void addHeaders(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestHeaders.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void setAttachment(Object attachment) {
        if (statistics == null) {
            statistics = new HttpRequestInfo();
        }
        statistics.tag = attachment;
    }

    public void addFormField(String key, String value) {
        formFields.put(key, value);
    }

    public void addFormFields(HashMap<String, String> fields) {
        if (fields != null) {
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                formFields.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public String getResponseHeader(String name) {
        // The name is lowercased to match the keys stored by storeResponseHeaders.
        return responseHeaders.get(name.toLowerCase());
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public void get(String url) {
        // Async GET whose body arrives as event 5. The *Sync variants follow the same path but
        // block in call.execute().
        performRequest(false, url, 0, 0);
    }

    public void post(String url, byte[] body) {
        // A non-null postBody takes precedence over formFields in buildRequestBody.
        postBody = body;
        performRequest(false, url, 1, 0);
    }

    public void postWithForm(String url, Map<String, String> form) {
        formFields = form;
        performRequest(false, url, 1, 0);
    }

    public void getSync(String url) {
        performRequest(true, url, 0, 0);
    }

    public void postSync(String url, byte[] body) {
        postBody = body;
        performRequest(true, url, 1, 0);
    }

    public void postFormSync(String url, Map<String, String> form) {
        formFields = form;
        performRequest(true, url, 1, 0);
    }

    @Deprecated
    public void getUncompressed(String url) {
        addHeader("Accept-Encoding", "identity");
        // Transfer mode 1 delivers the raw bytes as event 6.
        performRequest(false, url, 0, 1);
    }

    public void downloadBody(String url) {
        performRequest(false, url, 0, 1);
    }

    @Deprecated
    public void postUncompressed(String url, byte[] body) {
        postBody = body;
        addHeader("Accept-Encoding", "identity");
        performRequest(false, url, 1, 1);
    }

    public void postToFile(String url, byte[] body) {
        postBody = body;
        performRequest(false, url, 1, 1);
    }

    public void head(String url) {
        // Transfer mode 3 matches no branch in handleResponse, so a successful HEAD fires no event
        // and only failures are reported.
        performRequest(false, url, 2, 3);
    }

    public void getFile(String url, String path) {
        // The file is deleted before the request, because writeResponseToFile appends.
        filePath = path;
        keepPartialFile = false;
        performRequest(false, url, 0, 2);
    }

    public void getFileIfModified(String url, String path, String lastModified) {
        filePath = path;
        keepPartialFile = false;
        conditionalGet = true;
        // The header is added only for a non-empty date, and a 304 reply then gives event 9.
        if (lastModified != null && lastModified.length() > 0) {
            addHeader("If-Modified-Since", lastModified);
        }
        performRequest(false, url, 0, 2);
    }

    public void getFileKeepPartial(String url, String path) {
        filePath = path;
        // The existing file is kept, and new bytes are appended after its current contents.
        keepPartialFile = true;
        performRequest(false, url, 0, 2);
    }

    public void postBytesToFile(String url, byte[] body, String path) {
        // postBody is sent, and forceFileUpload routes the response into the file at path.
        postBody = body;
        filePath = path;
        keepPartialFile = false;
        forceFileUpload = true;
        performRequest(false, url, 1, 2);
    }

    public void postFormWithFile(String url, Map<String, String> form, String path, boolean deletePartial) {
        // Uploads path as a multipart "pic" part together with form and delivers the response as a
        // string (event 5). deletePartial=true lets reportError delete path.
        formFields = form;
        filePath = path;
        keepPartialFile = !deletePartial;
        performRequest(false, url, 1, 2);
    }

    public void cancel() {
        // Acts only on a live Call. Setting call to null afterwards makes isCanceled() true, which
        // silences handleResponse, reportError and notifications.
        if (!isCanceled()) {
            call.cancel();
            call = null;
            HttpClientHelper.logLine(statistics.contentLength, false, "cancel ");
        }
    }

    public int getContentLength() {
        // Returns 0 when the header is missing or not a number.
        String value = responseHeaders.get("content-length");
        try{
        	if( !TextUtils.isEmpty(value))  {
        		return Integer.parseInt(value);
        	}
        }catch (Exception e) {
        	HttpClientHelper.logLine(statistics.contentLength, true,"parse content-length err:"+e.getMessage());
		}
        return 0;
    }

    public boolean isRedirect() {
        // Only 301, 302 and 303 count.
        return responseCode == 301 || responseCode == 302 || responseCode == 303;
    }

    public void deletePartialFile() {
        if (filePath != null && filePath.length() != 0) {
        	IoUtils.deleteFile(filePath);
        }
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
    
    public void setBufferSize(int size) {
        // Values of zero or less are ignored. The size takes effect at the next file download,
        // when writeResponseToFile allocates its buffer.
        if (size > 0) {
            bufferSize = size;
        }
    }

    public void setEventListener(HttpEventListener listener) {
        eventListener = listener;
    }

    public void setErrorHandler(ErrorHandler listener) {
        errorHandler = listener;
    }

    private void performRequest(boolean sync, String url, int method, int responseType) {
        try {
            // A network type of -1 stops the request before any state changes. These early exits
            // require eventListener to be set.
            if (networkState != null && networkState.getNetworkType() == -1) {
                eventListener.onHttpEvent(this, 0, "net invalid");
                return;
            }
            if (IoUtils.isBlank(url)) {
                eventListener.onHttpEvent(this, 0, "url is null");
                return;
            }
            // processUrl may rewrite the URL, while statistics.responseText keeps the one passed
            // in.
            currentUrl = processUrl(url);
            requestType = method;
            transferMode = responseType;
            // For example, getFile (method 0, mode 2, not keeping) deletes the old file first, but
            // postFormWithFile (method 1, not forced) keeps it because it is the upload source.
            if ((requestType != 1 || forceFileUpload) && transferMode == 2 && !keepPartialFile) {
                deletePartialFile();
            }
            Request.Builder requestBuilder = new Request.Builder().url(currentUrl).tag(statistics);
            statistics.responseText = url;
            statistics.retryLimit = maxRetries;
            // A network type of 3 sets FLAG_BIT_0 in the statistics.
            if (networkState != null && networkState.getNetworkType() == 3) {
                statistics.stateFlags |= HttpRequestInfo.FLAG_BIT_0;
            }
            Headers headers = buildHeaders();
            if (headers != null) {
                requestBuilder.headers(headers);
            }
            switch (requestType) {
                case 0:
                    requestBuilder = requestBuilder.get();
                    break;
                case 1:
                    requestBuilder = requestBuilder.post(buildRequestBody());
                    break;
                case 2:
                    requestBuilder = requestBuilder.head();
                    break;
            }
            statistics.responseHandler = new ResponseHandler(this);
            Request request = requestBuilder.build();
            HttpUrl httpUrl = request.url();
            remoteHost = httpUrl.host();
            // host:port is kept for the monitor reports made on failure.
            remoteAddress = httpUrl.host() + ":" + httpUrl.port();
            OkHttpClient okHttpClient = HttpClientHelper.getClient(statistics);
            // HTTPS calls to hosts that HttpClientHelper does not list as internal use a client
            // rebuilt with its hostname verifier and SSL socket factory. All other calls use the
            // shared client.
            if (httpUrl.isHttps() && !HttpClientHelper.isInternalHost(httpUrl.host())) {
                HttpClientHelper.SslConfig sslConfig = HttpClientHelper.createSslConfig(null, null, null, null);
                okHttpClient = okHttpClient.newBuilder().hostnameVerifier(HttpClientHelper.defaultHostnameVerifier).sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager).build();
            }
            call = okHttpClient.newCall(request);
            if (sync) {
                // In sync mode the response is handled on the calling thread. In async mode
                // RequestCallback receives the callback.
                handleResponse(call.execute());
            } else {
                call.enqueue(new RequestCallback(this));
            }
            return;
        } catch (SocketTimeoutException e) {
            // A registered errorHandler returning true suppresses the default reporting. Timeouts
            // are reported to the monitor with code 2, and other failures with 999.
            if (errorHandler == null || !errorHandler.onError(this, e)) {
                if (!isCanceled()) {
                    reportError("performRequest error:" + e);
                    HttpClientHelper.reportMonitor(2, remoteHost, statistics.netType, remoteAddress, e.getMessage());
                    statistics.stateFlags |= HttpRequestInfo.FLAG_BIT_1;
                    HttpClientHelper.reportNetStatus(statistics);
                }
            }
        } catch (Throwable e) {
            if (errorHandler == null || !errorHandler.onError(this, e)) {
                // If no Call exists yet, isCanceled() is true and reportError would stay silent,
                // so the failure is sent to the listener directly.
                if (call == null && eventListener != null) {
                    eventListener.onHttpEvent(this, 0, "performRequest error:" + e);
                } else if (!isCanceled()) {
                    reportError("performRequest error:" + e);
                    HttpClientHelper.reportMonitor(999, statistics.netType, e.toString(), remoteHost, remoteAddress, e);
                    statistics.stateFlags |= HttpRequestInfo.FLAG_BIT_1;
                    HttpClientHelper.reportNetStatus(statistics);
                }
            }
        }
    }

    /**
     * If Headers.Builder.add rejects an entry, the loop stops and the headers added before it are
     * still used.
     */
    private Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        try {
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                builder.add(header.getKey(), header.getValue());
            }
        } catch (Exception e) {
            reportError("getHeaders error:" + e);
        }
        return builder.build();
    }

    /**
     * Builds the POST body in one of three ways: postBody with the Content-Type header or the form
     * type, a url-encoded form, or a multipart upload of filePath.
     */
    private RequestBody buildRequestBody() {
        RequestBody requestBody = null;
        if (postBody != null) {
            String contentType = requestHeaders.get("Content-Type");
            if (IoUtils.isBlank(contentType)) {
                requestBody = RequestBody.create(FORM_MEDIA_TYPE, postBody);
            } else {
                requestBody = RequestBody.create(MediaType.parse(contentType), postBody);
            }
        } else if (forceFileUpload || requestType != 1 || transferMode != 2) {
            FormBody.Builder builder = new FormBody.Builder();
            try {
                for (Map.Entry<String, String> field : formFields.entrySet()) {
                    // Entries with a null key or value are skipped.
                    if (!(field == null || field.getKey() == null || field.getValue() == null)) {
                        builder.add(field.getKey(), field.getValue());
                    }
                }
                requestBody = builder.build();
            } catch (Exception e) {
                reportError("getRequestBody error:" + e);
                return null;
            }
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (formFields != null && formFields.size() > 0) {
                for (Map.Entry<String, String> field : formFields.entrySet()) {
                    builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + field.getKey() + "\""), RequestBody.create(null, field.getValue()));
                }
            }
            // If the file is missing, only the form parts are sent. The part name is "pic", and
            // its filename is the full path.
            File filePart = new File(filePath);
            if (filePart.exists()) {
                RequestBody fErrorBody = RequestBody.create(MediaType.parse(IoUtils.getMimeType(filePath)), filePart);
                builder.addFormDataPart("pic", filePath, fErrorBody);
            }
            requestBody = builder.build();
        }
        return requestBody;
    }

    void handleResponse(Response response) {
        try {
            if (isCanceled()) {
                reportError("call is canceled");
                return;
            }
            responseCode = response.code();
            statistics.statusCode = responseCode;
            // Non-2xx replies: 304 gives event 9, 400 and above go to reportError (event 0), and
            // other codes such as 301 give no event.
            if (!response.isSuccessful()) {
                String content;
                if (responseCode == 304 && !isCanceled() && eventListener != null) {
                    eventListener.onHttpEvent(this, 9, null);
                }
                if (responseCode >= 400) {
                    // 699 is left out of the monitor report but is still reported as an error.
                    if (responseCode != 699) {
                        HttpClientHelper.reportMonitor(4, Integer.valueOf(responseCode), remoteAddress, statistics.netType, remoteHost);
                    }
                    content = "status error:" + responseCode;
                    reportError(content);
                }
            } else if (transferMode == 0) {
                if (!isCanceled() && eventListener != null) {
                    String byteString = response.body().string();
                    if (byteString != null) {
                        // sequenceId records the size received: characters here, bytes in mode 1,
                        // and the declared content length in mode 2.
                        statistics.sequenceId = byteString.length();
                    }
                    eventListener.onHttpEvent(this, 5, byteString);
                }
            } else if (transferMode == 1) {
                if (!isCanceled() && eventListener != null) {
                    byte[] bytes = response.body().bytes();
                    if (bytes != null) {
                        statistics.sequenceId = bytes.length;
                    }
                    eventListener.onHttpEvent(this, 6, bytes);
                }
            } else if (transferMode == 2) {
                // Within mode 2, a POST without forceFileUpload (postFormWithFile) falls through
                // to the string result below.
                if (forceFileUpload || requestType != 1 || transferMode != 2) {
                    try {
                        if (!isCanceled()) {
                            statistics.sequenceId = response.body().contentLength();
                            writeResponseToFile(response);
                            // 7: the file is whole; 8: the task was stopped (paused) before its end.
                            notifyProgress(isCanceled() ? 8 : 7);
                        }
                    } catch (IOException e) {
                        // A failed write removes the partial file unless keepPartialFile is set.
                        if (!keepPartialFile) {
                            deletePartialFile();
                        }
                        if (errorHandler == null || !errorHandler.onError(this, e)) {
                            if (!isCanceled()) {
                                reportError("file write error");
                                if (!isCanceled()) {
                                    HttpClientHelper.reportMonitor(999, statistics.netType, e.toString(), remoteHost, remoteAddress, e);
                                }
                            }
                        }
                    }
                } else if (!isCanceled() && eventListener != null) {
                    eventListener.onHttpEvent(this, 5, response.body().string());
                }
            }
        } catch (Exception e2) {
            // Any other failure, including one thrown by the listener, flags FLAG_BIT_1.
            statistics.stateFlags |= HttpRequestInfo.FLAG_BIT_1;
            if (errorHandler == null || !errorHandler.onError(this, e2)) {
                if (!isCanceled()) {
                    reportError("handleResponse error:" + e2);
                    if (!isCanceled()) {
                        HttpClientHelper.reportMonitor(999, statistics.netType, e2.toString(), remoteHost, remoteAddress, e2);
                    }
                }
            }
        } finally {
            // The response is closed and statistics reported exactly once, on every exit path.
            Util.closeQuietly(response);
            HttpClientHelper.reportNetStatus(statistics);
        }
    }

    /**
     * Reads through ProgressResponseBody, which is given the listener, and appends to filePath,
     * creating its directory and file if needed.
     */
    private void writeResponseToFile(Response response) throws java.io.IOException {
        Response waitInputResponse = response.newBuilder().body(new ProgressResponseBody(response.body(), eventListener, this)).build();
        byte[] buffer = new byte[bufferSize];
        InputStream in = null;
        FileOutputStream out = null;
        int bytes;
        try {
            in = waitInputResponse.body().byteStream();
            // OkHttp reports -1 when the length is unknown, so totalBytes can be -1.
            totalBytes = (int) waitInputResponse.body().contentLength();
			if (!IoUtils.isFileExists(filePath)) {
				IoUtils.ensureDirectory(filePath);
				new File(filePath).createNewFile();
			}
            out = new FileOutputStream(filePath, true);
            while (true) {
                bytes = in.read(buffer);
                // Cancel ends the loop early, and what was written so far is flushed and kept.
                if (bytes == -1 || isCanceled()) {
                    break;
                }
                downloadedBytes += bytes;
                out.write(buffer, 0, bytes);
            }
            out.flush();
        } finally {
            Util.closeQuietly(in);
            Util.closeQuietly(out);
            Util.closeQuietly(waitInputResponse);
        }
    }

    /**
     * Reports filePath, totalBytes, downloadedBytes and requestLabel in the RequestInfo fields
     * method, retryCount, timeout and url.
     */
    private void notifyProgress(int arg) {
        if (eventListener != null) {
            RequestInfo entity = new RequestInfo();
            entity.method = filePath;
            entity.retryCount = totalBytes;
            entity.timeout = downloadedBytes;
            entity.url = requestLabel;
            eventListener.onHttpEvent(this, arg, entity);
        }
    }

    @Deprecated
    public void onProgress(long current, long total) {
    }

    /**
     * Logs the message, deletes the partial file unless it is kept, then sends event 0. Logging
     * and the event are skipped after cancel.
     */
    void reportError(String msg) {
        if (!isCanceled()) {
            HttpClientHelper.logLine(statistics.contentLength, true, msg);
        }
        if (!keepPartialFile) {
            deletePartialFile();
        }
        if (!isCanceled() && eventListener != null) {
            eventListener.onHttpEvent(this, 0, msg);
        }
    }

    /**
     * A null or canceled Call counts as canceled, and so does any exception thrown while checking.
     */
    boolean isCanceled() {
        boolean canceled = true;
        try {
            if (call == null || call.isCanceled()) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            return canceled;
        }
    }

    @Deprecated
    public void release() {
    }

    public void setMaxRetries(int retries) {
        // The value is floored at 1, so 0 becomes 1.
        maxRetries = Math.max(retries, 1);
    }
    
    /**
     * Names are lowercased, and when a name repeats, the later value wins.
     */
    void storeResponseHeaders(Headers headers) {
    	  for (int i = 0, size = headers.size(); i < size; i++) {
    		  responseHeaders.put(headers.name(i).toLowerCase(), headers.value(i));
    	  }
    }
    /**
     * 子类可重写此方法以改写请求url
     */
    protected String processUrl(String url) {
    	return url;
	}
    
    /**
     * Searches the class and then each superclass for the named field. Returns null when obj is
     * null, the field is not found, or reading it fails.
     */
    public static Object getPrivateField(Object obj, String name) {
		Object value = null;
		if (obj != null) {
		    Field field = null;
		    Class clazz = obj.getClass();
		    // Stops once the field is found or after Object, whose superclass is null.
		    while (field == null && clazz != null) {
			try {
			    field = clazz.getDeclaredField(name);
			    if (field != null) {
				field.setAccessible(true);
			    }
			} catch (Exception e) {
			}
			if (field == null) {
			    clazz = clazz.getSuperclass();
			}
		    }
		    if (field != null) {
			try {
			    value = field.get(obj);
			} catch (IllegalArgumentException e) {
			    e.printStackTrace();
			} catch (IllegalAccessException e) {
			    e.printStackTrace();
			}
		    }
		}
		return value;
	}
}
