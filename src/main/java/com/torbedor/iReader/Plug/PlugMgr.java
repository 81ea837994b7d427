/*
 * Keeps one lazily created PlugMgr, along with a list of plugin info and a platform reference.
 */
package com.torbedor.iReader.Plug;

import com.torbedor.iReader.Plug.Fee.IPlugFee;

import java.util.List;

public class PlugMgr {

    private static PlugMgr instance;

    private PlugMgr() {

    }

    public PlugMgr getInstance() {
        // The instance is created on the first call, and the same object is returned afterwards.
        if (instance == null) {
            instance = new PlugMgr();
        }
        return instance;
    }

    public void loadPlug(String id) {

    }

    List<PlugInfo> plugInfos;

    private IPlatform platform;

    public IPlugFee getFee(String id) {
        return null;
    }

    ;

}
