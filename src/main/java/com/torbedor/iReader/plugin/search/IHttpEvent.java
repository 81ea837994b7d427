package com.torbedor.iReader.plugin.search;

/**
 * Told the end of a plug-in's HTTP request: PluginRely.HTTP_EVENT_ON_FINISH_STRING with the text,
 * or PluginRely.HTTP_EVENT_ON_ERROR with null.
 */
public interface IHttpEvent {

    public void onHttpEvent(int event, Object data);
}
