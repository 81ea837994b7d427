/*
 * Filter that deletes theme_ files in the scanned directory, except theme_user.xml, while listing
 * it.
 */
package app.bookshelf.sync;

import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.FilenameFilter;

class ThemeFileFilter implements FilenameFilter {
    final InternalBookManager owner;

    ThemeFileFilter(InternalBookManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File dir, String filename) {
        if (filename != null && filename.startsWith("theme_")) {
            if (!filename.equals("theme_user.xml")) {
                // 保留用户主题文件,其余的删除
                FILE.delete(dir + "/" + filename);
            }
        }
        // Rejects every name, so the list result is always empty; only the deletions matter.
        return false;
    }
}
