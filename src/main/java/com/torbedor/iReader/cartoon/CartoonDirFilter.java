/*
 * A listing filter used for its side effect: the full paths of entries whose names contain the
 * book's cartoon directory prefix are added to result.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

final class CartoonDirFilter implements FilenameFilter {
    final int bookId;
    final ArrayList result;

    CartoonDirFilter(int i, ArrayList arrayList) {
        this.bookId = i;
        this.result = arrayList;
    }

    @Override
    public boolean accept(File file, String str) {
        if (str.indexOf(PATH.getCartoonDirNameStart(String.valueOf(this.bookId))) >= 0) {
            this.result.add(file.getAbsolutePath() + File.separator + str);
        }
        // Returning false leaves the listing's own array empty.
        return false;
    }
}
