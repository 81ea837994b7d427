package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.iReader.app.PATH;

/**
 * Where the behavior collector writes its files and the key they are filed under.
 */
final class BehaviorConfig {
    static final String APP_KEY = "ireader";
    static final String DATA_DIR = PATH.getLogDir() + "behavior/";

    private BehaviorConfig() {
    }
}
