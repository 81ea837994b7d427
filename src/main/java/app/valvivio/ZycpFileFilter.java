/*
 * Filename filter used by ValviVioHelper.hasZycpFiles to pick entries ending in zycp.
 */
package app.valvivio;

import java.io.File;
import java.io.FilenameFilter;

final class ZycpFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        // Only the suffix is checked, with no dot needed: both a.zycp and azycp match.
        if (name.endsWith("zycp")) {
            return true;
        }
        return false;
    }

}
