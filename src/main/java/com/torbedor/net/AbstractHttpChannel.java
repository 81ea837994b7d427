/*
 * Deprecated HttpTask front end that reports every HTTP event to a NetCallback as onResult(type,
 * object), through a ChannelListenerAdapter bound in the constructor. Most request methods pass
 * the URL through DnsManager.resolveHost before handing it to the inherited form-post calls.
 * postParams, request and sendRequest(url, map) all end in post.
 */
package com.torbedor.net;

import java.util.Map;

import dns.DnsManager;

@Deprecated
public abstract class AbstractHttpChannel extends HttpTask {
    private static final String CHANNEL_TAG = "httpschannel";

    NetCallback listener;

    public AbstractHttpChannel(NetCallback l) {
        logger = createLogger();
        this.bindListener(l);
    }

    protected void bindListener(NetCallback l) {
        // The adapter reads this field when each event arrives, not when the adapter is created.
        listener = l;
        setEventListener(new ChannelListenerAdapter(this));
    }

    public void sendRequest(String url, String event, Map<String, String> map, boolean zip) {
        postFormWithFile(DnsManager.getInstance().resolveHost(url), map, event, zip);
    }

    public void sendRequestWithTag(String url, String tag, Map<String, String> map) {
        // Unlike sendRequest, the URL is used as given, with no host resolution, and zip is always
        // true.
        postFormWithFile(url, map, tag, true);
    }

    public void get(String url, Map<String, String> map) {
        postFormSync(DnsManager.getInstance().resolveHost(url), map);
    }

    public void post(String url, Map<String, String> map) {
        postWithForm(DnsManager.getInstance().resolveHost(url), map);
    }

    /** Form POST of the fields, the same as post(url, map). */
    public void postParams(String url, Map<String, String> map) {
        post(url, map);
    }

    public void request(String url, Map<String, String> map) {
        post(url, map);
    }

    public void sendRequest(String url, Map<String, String> map) {
        post(url, map);
    }

    public void sendRequestWithHeaders(String url, Map<String, String> headers, Map<String, String> forms) {
        url = DnsManager.getInstance().resolveHost(url);
        // Headers are added to the task before the post so they are sent with it.
        addHeaders(headers);
        postWithForm(url, forms);
    }
}
