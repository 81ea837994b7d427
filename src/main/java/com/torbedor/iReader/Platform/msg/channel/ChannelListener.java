package com.torbedor.iReader.Platform.msg.channel;

/**
 * Receives what the message channel's tasks fetched: a task's data (its refresh interval, version,
 * saved file and JSON), or a plugin event.
 */
public interface ChannelListener {
    void dispatchMessage(int id, int seconds, String version, String filePath, String json);

    void dispatchMessage(int id, String eventType, String filePath, String json, String pluginId);
}
