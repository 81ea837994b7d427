/*
 * Writes one packet on the handler thread; any exception is logged and a WriteErrorTask is posted
 * to the same handler, so recovery runs after this task.
 */
package com.torbedor.norrevo.core;

import protocol.OutboundMessage;
import util.Logger;

class WriteTask implements Runnable {
    final CometClient connection;
    final OutboundMessage packet;

    WriteTask(CometClient connection, OutboundMessage packet) {
        this.connection = connection;
        this.packet = packet;
    }

    @Override
    public void run() {
        try {
            this.connection.writePacket(this.packet);
        } catch (Exception e) {
            Logger.error(CometClient.TAG, e);
            this.connection.handler.post(new WriteErrorTask(this));
        }

    }
}
