/*
 * File filter used for its side effect: each entry it is asked about is deleted, a directory after
 * its contents, and accept returns true for every entry.
 */
package app.book.local;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

final class DeleteFilter implements FileFilter
{
    @Override
    public boolean accept(File pathname)
    {
        try
        {
            if( pathname.isDirectory() )
                FileUtils.deleteRecursively(pathname);
            pathname.delete();
        }
        catch(IOException e)
        {
            //ignore
        }
        return true;
    }
}
