/*
 * Reader loop that blocks on CometClient.readPacket and routes packets by code: 3 becomes a
 * DataPushTask, 5 a TagsNotifyTask, and 6 is matched to a pending proxy request. Listener work is
 * posted to the write thread's handler, so listeners never run on this thread. The loop ends only
 * by an exception, for example when stop closes the channel, and that exception posts a
 * ReadErrorTask.
 */
package com.torbedor.norrevo.core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.http.AsyncHttpRequest;
import app.http.HttpResponse;
import app.http.RequestCallback;
import app.norrevo.MessageListener;
import app.norrevo.SafeMessageListener;
import protocol.InboundMessage;
import protocol.InboundMessages;
import util.Logger;

public class ReadThread extends BaseLooperThread {

	private static final String TAG = ReadThread.class.getSimpleName();

	/**
	 * Pending proxy requests and their optional completion callbacks, both keyed by the request id
	 * that a code 6 response carries in its timestamp field.
	 */
	private Map<Long,AsyncHttpRequest> callbacks = new ConcurrentHashMap<>();
	private Map<Long,RequestCallback> ackCallbacks = new ConcurrentHashMap<>();

	CometClient connection = null;
	List<MessageListener> listeners = new ArrayList<>();
	private Handler writeHandler = null;

	public ReadThread(String name) {
		super(name);
		connection = CometClient.getInstance();
	}

	@Override
	public void runTask() {
		// Fetched at the start of each run so tasks go to the current write thread's handler.
		this.writeHandler = SocketThreadManager.getInstance().getWriteThread().getHandler();
		try {
			readPackets();
		} catch (Throwable e) {
			Logger.error(TAG + "doSocketRun NorrevoException isConnect:" + connection.isSocketConnected()  ,e);
			// Reached only by an exception, since readPackets never returns normally; recovery
			// then runs on the write thread.
			this.writeHandler.post(new ReadErrorTask(this));
		}
	}
	
	public void addListener(MessageListener listener) {
		// Wrapped before storing; DataPushTask and TagsNotifyTask call listeners from this list.
		listener = new SafeMessageListener(listener);
		listeners.add(listener);
	}

	private void readPackets() {
		while (true) {
			Logger.error(TAG + "onlineWait isConnect:" + connection.isSocketConnected()
					  + " isConnectServer:" + connection.isReady());
			InboundMessage packet = connection.readPacket();
			if (packet != null) {
				// Packets with codes other than 3, 5 and 6 are read and dropped.
				if (packet.getCode() == 3) {
					InboundMessages.ChatMessage dataPush = (InboundMessages.ChatMessage) packet;
					dispatchMessage(dataPush);
				} else if (packet.getCode() == 5) {
					InboundMessages.TagList tagsPush = (InboundMessages.TagList) packet;
					dispatchTags(tagsPush);
				} else if (packet.getCode() == 6) {
					InboundMessages.HttpProxyResponse rep = (InboundMessages.HttpProxyResponse) packet;
					dispatchResponse(rep);
				}
			}
		}
	}

	private void dispatchMessage(InboundMessages.ChatMessage dataPush) {
		writeHandler.post(new DataPushTask(this,dataPush));
	}

	private void dispatchTags(InboundMessages.TagList tagsPush) {
		writeHandler.post(new TagsNotifyTask(this,tagsPush));
	}

	private void dispatchResponse(InboundMessages.HttpProxyResponse rep) {
        long requestId = rep.getTimestamp();

        HttpResponse response = new HttpResponse(rep.getStatus(), rep.getBody());
        // Both entries are removed, so a second response with the same id finds nothing and is
        // ignored.
        AsyncHttpRequest callback = callbacks.remove(requestId);
        RequestCallback ack = ackCallbacks.remove(requestId);
        // With a completion callback, it runs on the write thread with the matched request, which
        // may be null; otherwise the request gets the response directly on this reader thread.
        if (ack != null) {
            writeHandler.post(new ResponseTask(this,ack,callback,response));
        } else if (callback != null) {
            callback.setResponse(response);
        }

    }

}
