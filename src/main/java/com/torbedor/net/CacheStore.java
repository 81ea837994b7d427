/*
 * Contract for one stored string per instance: read, write, remove, existence check, close and
 * size.
 */
package com.torbedor.net;

public interface CacheStore
{

    public abstract String read();

    public abstract boolean write(String s);

    public abstract boolean remove();

    public abstract boolean exists();

    public abstract void close();

    public abstract long size();
}
