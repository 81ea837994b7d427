/*
 * Runs on the write thread for each code 5 packet and passes the packet's tag set to onMessageIds
 * of every ReadThread listener, in list order.
 */
package com.torbedor.norrevo.core;

import java.util.Iterator;
import java.util.Set;

import app.norrevo.MessageListener;
import protocol.InboundMessages;

class TagsNotifyTask implements Runnable {
    final ReadThread outer;
    final InboundMessages.TagList tagsPacket;

    TagsNotifyTask(ReadThread outer, InboundMessages.TagList tagsPacket) {
        this.outer = outer;
        this.tagsPacket = tagsPacket;
    }

    @Override
    public void run() {
        Set<String> tags = this.tagsPacket.getTags();
        Iterator iterator = this.outer.listeners.iterator();

        while(iterator.hasNext()) {
            MessageListener listener = (MessageListener)iterator.next();
            listener.onMessageIds(tags);
        }

    }
}
