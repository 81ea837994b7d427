/*
 * Base for queued events: a type, a sequence number set by EventQueue, and two serializations.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import org.json.JSONObject;

public abstract class AbstractEvent {
    protected String eventType;
    //会话内事件序号
    public int sequence;

    public AbstractEvent(String eventType) {
        this.eventType = eventType;
    }

    abstract JSONObject toJson();

    abstract String serialize();

}
