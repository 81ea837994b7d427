package com.torbedor.iReader.Plug;

/** A plugin as the host sees it: it describes itself and is handed the host platform. */
public interface IPlug {
    String getPlugInfo();

    boolean setPlatform(IPlatform platform);
}
