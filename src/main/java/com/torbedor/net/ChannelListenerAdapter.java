/*
 * Passes each HTTP event of an AbstractHttpChannel on to the channel's current NetCallback as
 * onResult(type, object), dropping the task argument.
 */
package com.torbedor.net;

class ChannelListenerAdapter implements HttpEventListener {
    final AbstractHttpChannel channel;

    ChannelListenerAdapter(AbstractHttpChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onHttpEvent(HttpTask task, int msgType, Object msgObj) {
        channel.listener.onResult(msgType, msgObj);
    }
}
