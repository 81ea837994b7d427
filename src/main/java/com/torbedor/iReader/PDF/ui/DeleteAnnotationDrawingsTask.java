/*
 * Removes a PDF's annotation drawing directories off the calling thread, started by
 * BookmarkDbHelper.deleteDrawingsAsync. The file name from the path is normalised, then every
 * directory under the drawing base directory whose name contains it is deleted.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

    /**
     * Deletes drawing directories whose name contains the PDF's name.
     */
    class DeleteAnnotationDrawingsTask implements Runnable {
        final BookmarkDbHelper dbHelper;
        final String path;

        DeleteAnnotationDrawingsTask(BookmarkDbHelper dbHelper, String path) {
            this.dbHelper = dbHelper;
            this.path = path;
        }

        @Override
        public void run() {
            //删除笔记涂鸦目录下名称包含该pdf文件名的drawing数据目录
            try {
                // Example: "/sdcard/《Book》.PDF" lower-cases to "《book》.pdf", loses the brackets,
                // then ".pdf", giving "book"; both "book_notes" and "notebook" would then match.
                String pdfName = new File(path).getName().toLowerCase()
                        .replace("《", "").replace("》", "").replace(".pdf", "");
                File drawingDir = new File(PATH.getAnnotationDrawingDataBaseDir());
                File[] listFiles = drawingDir.listFiles();
                for (File file : listFiles) {
                    // A substring match on the directory name only; an empty name matches nothing.
                    if (!pdfName.isEmpty() && file.isDirectory() && file.getName().contains(pdfName)) {
                        FILE.deleteDirectory(file);
                    }
                }
            } catch (Exception e) {
                // Any failure stops the scan and is only printed; nothing is reported to the
                // caller.
                e.printStackTrace();
            }
        }
    }
