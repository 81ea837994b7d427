/*
 * Runs on the write thread for each code 3 packet the reader receives. The message is acknowledged
 * first, so repeats are acknowledged too; only when RecentMessageIds.recordId accepts it is
 * onMessage called on each ReadThread listener.
 */
package com.torbedor.norrevo.core;

import java.util.Iterator;

import app.norrevo.NorrevoMessage;
import app.norrevo.MessageListener;
import app.norrevo.RecentMessageIds;
import protocol.InboundMessages;

class DataPushTask implements Runnable {
    final ReadThread outer;
    final InboundMessages.ChatMessage packet;

    DataPushTask(ReadThread outer, InboundMessages.ChatMessage packet) {
        this.outer = outer;
        this.packet = packet;
    }

    @Override
    public void run() {
        InboundMessages.ChatMessage dataPush = this.packet;
        NorrevoMessage message = dataPush.getMessage();
        this.outer.connection.ackMessage(message);
        if (RecentMessageIds.getInstance().recordId(message)) {
            Iterator iterator = this.outer.listeners.iterator();

            while(iterator.hasNext()) {
                MessageListener listener = (MessageListener)iterator.next();
                listener.onMessage(message);
            }
        }

    }
}
