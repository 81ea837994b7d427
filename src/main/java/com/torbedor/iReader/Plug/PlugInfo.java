package com.torbedor.iReader.Plug;

/** A plugin PlugMgr knows of. */
public class PlugInfo {
    public String id;
    public String path;
    public int version;
}
