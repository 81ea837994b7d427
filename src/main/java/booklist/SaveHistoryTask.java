/*
 * Writes the search history JSON built by BookListManager.saveHistory to the same cache file that
 * loadHistory reads when the manager is created. The write holds the manager's lock, so two
 * SaveHistoryTask runs never write the file at once.
 */
package booklist;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveHistoryTask implements Runnable {

    final BookListManager manager;
    final String data;

    SaveHistoryTask(BookListManager manager, String data) {
        this.manager = manager;
        this.data = data;
    }

    @Override
    public void run() {
        String dir = PATH.getCacheDirInternal() + "booklist_search_history";
        final File target = new File(dir);

        FileOutputStream fos = null;
        synchronized (manager.lock) {
            try {
                if (!target.exists()) target.createNewFile();
                // save
                fos = new FileOutputStream(target);
                // Opening the stream truncates the file, so each save replaces the earlier list;
                // exceptions are printed and not rethrown.
                fos.write(data.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
