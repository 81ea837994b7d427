/*
 * Plain holder for one storage location in a list: a display name, a path and a selection flag.
 */
package com.torbedor.iReader.local.filelocal;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

public class StorageEntry {
    /**
     * Looked up once at class load through APP, so later locale changes do not update it.
     */
    public static final String storageCardLabel = APP.getString(R.string.storage_card);
    public String displayName = "";
    public String displayPath = "";
    public boolean selected = false;
}
