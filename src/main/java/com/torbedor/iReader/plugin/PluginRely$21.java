/*
 * Fans every media-player event out to each listener in the shared PluginRely.playStateListeners
 * collection, in that collection's iteration order. Chapter beans are converted with bean2Bundle
 * before being passed on, so listeners never receive a ChapterBean. Integer arguments and
 * exceptions pass through unchanged. With an empty collection, every event is a no-op.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.MediaListenerAdapter;

import java.util.Iterator;

final class PluginRely$21 extends MediaListenerAdapter {
    PluginRely$21() {
    }

    @Override
    public void cancel(int first, int second) {
        Iterator iterator = PluginRely.playStateListeners.iterator();
        while(iterator.hasNext()) {
            ((PluginRely.OnPlayStateChangedListener) iterator.next()).cancel(first, second);
        }
    }

    @Override
    public void loadFeeTasker(ChapterBean bean) {
        Iterator iterator = PluginRely.playStateListeners.iterator();
        // bean2Bundle runs inside the loop, so the bean is converted again for each listener
        // rather than once per event.
        while(iterator.hasNext()) {
            ((PluginRely.OnPlayStateChangedListener) iterator.next()).loadFeeTasker(bean.bean2Bundle());
        }
    }

    @Override
    public void loadPlayTasker(int first, int second) {
        Iterator iterator = PluginRely.playStateListeners.iterator();
        while(iterator.hasNext()) {
            ((PluginRely.OnPlayStateChangedListener) iterator.next()).loadPlayTasker(first, second);
        }
    }

    /**
     * Overload without a path, not marked as an override. It forwards the same converted bean as
     * the path variant below.
     */
    public void loadPlayTaskerFinish(ChapterBean bean) {
        Iterator iterator = PluginRely.playStateListeners.iterator();
        while(iterator.hasNext()) {
            ((PluginRely.OnPlayStateChangedListener) iterator.next()).loadPlayTaskerFinish(bean.bean2Bundle());
        }
    }

    @Override
    public void loadPlayTaskerFinish(ChapterBean bean, String path) {
        Iterator iterator = PluginRely.playStateListeners.iterator();
        while(iterator.hasNext()) {
            ((PluginRely.OnPlayStateChangedListener) iterator.next()).loadPlayTaskerFinish(bean.bean2Bundle());
        }
    }

    @Override
    public void onBufferingProgressChanged(ChapterBean bean, int progress) {
        Iterator iterator = PluginRely.playStateListeners.iterator();
        while(iterator.hasNext()) {
            ((PluginRely.OnPlayStateChangedListener) iterator.next()).onBufferingProgressChanged(bean.bean2Bundle(), progress);
        }
    }

    @Override
    public void onMediaError(int what, int extra, Exception e) {
        // The exception is handed to every listener as the same instance, together with the raw
        // what and extra codes.
        Iterator iterator = PluginRely.playStateListeners.iterator();
        while(iterator.hasNext()) {
            ((PluginRely.OnPlayStateChangedListener) iterator.next()).onMediaError(what, extra, e);
        }
    }

    @Override
    public void onMediaParepared(ChapterBean bean, int duration) {
        Iterator iterator = PluginRely.playStateListeners.iterator();
        while(iterator.hasNext()) {
            ((PluginRely.OnPlayStateChangedListener) iterator.next()).onMediaParepared(bean.bean2Bundle(), duration);
        }
    }

    @Override
    public void onPlayPositionChanged(ChapterBean bean, int position) {
        Iterator iterator = PluginRely.playStateListeners.iterator();
        while(iterator.hasNext()) {
            ((PluginRely.OnPlayStateChangedListener) iterator.next()).onPlayPositionChanged(bean.bean2Bundle(), position);
        }
    }

    /**
     * Overload without a path, not marked as an override. It forwards the bean and state exactly
     * as the path variant below does.
     */
    public void onPlayerStateChanged(ChapterBean bean, int state) {
        Iterator iterator = PluginRely.playStateListeners.iterator();
        while(iterator.hasNext()) {
            ((PluginRely.OnPlayStateChangedListener) iterator.next()).onPlayerStateChanged(bean.bean2Bundle(), state);
        }
    }

    @Override
    public void onPlayerStateChanged(ChapterBean bean, String path, int state) {
        // The path is dropped here as well, so both onPlayerStateChanged overloads reach listeners
        // in the same form.
        Iterator iterator = PluginRely.playStateListeners.iterator();
        while(iterator.hasNext()) {
            ((PluginRely.OnPlayStateChangedListener) iterator.next()).onPlayerStateChanged(bean.bean2Bundle(), state);
        }
    }
}
