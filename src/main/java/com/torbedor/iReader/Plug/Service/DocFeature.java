package com.torbedor.iReader.Plug.Service;

import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.Plug.IPlug;

/**
 * Plugin entry whose feature string comes from the native library loaded in setPlatform.
 */
public class DocFeature implements IPlug, IPlugDFService {

    private static final int VERSION = 1;

    private IPlatform platform;

    /** Whether the native service loaded; without it (as under Robolectric) there is no feature string. */
    private boolean loaded;

    /**
     * Calling setPlatform here loads the native library, so getDFStr is usable as soon as the
     * object exists.
     */
    public DocFeature() {
        setPlatform(null);
    }

    public int getVer() {
        return VERSION;
    }

    public String getFeatureStr(String sFile) {
        return loaded ? getDFStr(sFile) : null;
    }

    public boolean getDocDirction() {
        return false;
    }

    public int getDocStrLen() {
        // 10 * 1024 = 10240.
        return 1024 * 10;
    }

    @Override
    public String getPlugInfo() {
        return null;
    }

    @Override
    public boolean setPlatform(IPlatform o) {
        // Loads the library every time this runs; the argument is ignored.
        try {
            System.loadLibrary("iReaderService");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
        }
        return loaded;
    }

    private native String getDFStr(String sFile);

}
