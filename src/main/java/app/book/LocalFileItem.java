/*
 * Describes one file or folder on the device that can be opened as a book. load reads the File
 * once, caching the name, extension, numeric type code, size (or child count for a folder) and a
 * pinyin sort title. The nested comparators sort items by those values, and every one of them puts
 * folders before files. Static helpers map an extension or a path to the same type codes that the
 * is* checks compare fileType against. Most getters return cached fields, so they reflect the file
 * as it was at load time; the time and size comparators are the exception and read the File
 * itself.
 */
package app.book;

import com.torbedor.iReader.JNI.core;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

public final class LocalFileItem implements BookFile, Serializable {

    private static final long serialVersionUID = -856572194359751574L;

    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 0;
    /**
     * Starts at STATE_ON and load sets STATE_OFF, so an item built with the no-argument
     * constructor reads as open, while a loaded file reads as readable.
     */
    public int state = STATE_ON;

    public boolean hidden;
    public boolean hasCover;
    public String baseName;
    public String fileName;
    public String hash;
    public int fileType;
    public java.io.File file;
    public boolean directory = false;

    // for sort by pinyin
    public String pinyinTitle;
    public long fileLength;
    public boolean checked;


    public LocalFileItem() {
    }

    public LocalFileItem(File aFile) {
        load(aFile, null);
        checked = false;
    }

    public void load(File aFile, String pinyin) {
        try {
            // Marks the item as loaded; isReadable depends on this.
            state = STATE_OFF;
            file = aFile;
            if (file.isDirectory()) {
                directory = true;
                // listFiles returns null when the folder can't be listed, and fileLength then
                // keeps whatever value it had. For a folder fileLength holds the entry count, not
                // a byte size.
                File[] list = file.listFiles();
                if (null != list) {
                    fileLength = list.length;
                }
                baseName = file.getName();
            } else {
                directory = false;
                String fileName = file.getName();
                // Takes the text after the last dot, so a.tar.gz gives gz; with no dot the whole
                // name is used as the extension. The field fileName then holds only this
                // extension.
                int nPos = fileName.lastIndexOf('.');
                if (-1 != nPos) {
                    fileName = fileName.substring(nPos + 1);
                }
                fileType = getTypeByExt(fileName);
                this.fileName = fileName;
                baseName = file.getName();
                // Strips the extension, so notes.v2.txt gives notes.v2. A name without a dot makes
                // substring throw, and the catch below absorbs it, leaving baseName as the full
                // name and fileLength and pinyinTitle unset.
                baseName = baseName.substring(0, baseName.lastIndexOf("."));
                fileLength = aFile.length();
            }

            // A caller that already has the pinyin can pass it in to skip the conversion through
            // core.getPinYinStr.
            if (null == pinyin) {
                pinyinTitle = core.getPinYinStr(baseName);
            } else {
                pinyinTitle = pinyin;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final int parseFileType(String path) {
        // An unknown or missing extension falls back to 11, whereas getTypeByExt returns -1 for
        // the same case.
        int type = 11;
        File temp = new File(path);
        String fileName = temp.getName();
        int nPos = fileName.lastIndexOf('.');
        if (-1 != nPos) {
            fileName = fileName.substring(nPos + 1);
        }
        // Lowercases the extension, so report.PDF maps to 12. The mappings differ from
        // getTypeByExt: html and voice are recognised only here, while umd, the image extensions,
        // pdb and prc are recognised only there.
        fileName = fileName.toLowerCase();

        if (fileName.equalsIgnoreCase("htm") || fileName.equalsIgnoreCase("html")) {
            type = 4;
        } else if (fileName.equalsIgnoreCase("chm")) {
            type = 3;
        } else if (fileName.equalsIgnoreCase("txt") || fileName.equalsIgnoreCase("text")) {
            type = 1;
        } else if (fileName.equalsIgnoreCase("epub")) {
            type = 5;
        } else if (fileName.equalsIgnoreCase("ebk2")) {
            type = 8;
        } else if (fileName.equalsIgnoreCase("pdf")) {
            type = 12;
        } else if (fileName.equals("doc")) {
            type = 14;
        } else if (fileName.equals("docx")) {
            type = 15;
        } else if (fileName.equals("wps")) {
            type = 16;
        } else if (fileName.equals("xls")) {
            type = 17;
        } else if (fileName.equals("xlsx")) {
            type = 18;
        } else if (fileName.equals("et")) {
            type = 19;
        } else if (fileName.equals("ppt")) {
            type = 20;
        } else if (fileName.equals("pptx")) {
            type = 21;
        } else if (fileName.equals("dps")) {
            type = 22;
        } else if (fileName.equals("mobi")) {
            type = 25;
        } else if (fileName.equals("zyepub")) {
            type = 24;
        } else if (fileName.equalsIgnoreCase("ebk3")) {
            // For ebk3 the whole lowercased file name is checked: a name containing oo gives 10,
            // and any other name gives 9.
            String name = temp.getName().toLowerCase();
            if (name.indexOf("oo") >= 0) {
                type = 10;
            } else if (name.indexOf("ff") >= 0) {
                type = 9;
            } else {
                type = 9;
            }
        } else if (fileName.equalsIgnoreCase("voice")) {
            type = 26;
        }
        return type;
    }


    public boolean isFile() {
        return !directory;
    }

    public boolean isDirectory() {
        return directory;
    }

    public static class NameComparator implements java.util.Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            // Casts both arguments, so sorting a list that holds anything other than LocalFileItem
            // throws ClassCastException.
            return compareName((LocalFileItem) arg0, (LocalFileItem) arg1);
        }

        public int compareName(LocalFileItem f1, LocalFileItem f2) {
            // Directories come before files, then an item with a null pinyinTitle comes first, and
            // otherwise String.compareTo on pinyinTitle decides; two null titles compare as equal.
            int res = -1;
            if (f1.isDirectory() && !f2.isDirectory()) {
                return -1;
            }
            if (f2.isDirectory() && !f1.isDirectory()) {
                return 1;
            }
            if (null == f1.pinyinTitle && null == f2.pinyinTitle) {
                return 0;
            }
            if (null == f1.pinyinTitle) {
                res = -1;
                return res;
            }
            if (null == f2.pinyinTitle) {
                res = 1;
                return res;
            }

            res = f1.pinyinTitle.compareTo(f2.pinyinTitle);
            return res;
        }

    }

    public static class TimeComparator implements java.util.Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            return compareTime((LocalFileItem) arg0, (LocalFileItem) arg1);
        }

        public int compareTime(LocalFileItem f1, LocalFileItem f2) {
            // Reads lastModified from disk on every comparison, so file must be set. Newer items
            // sort first: times 200 and 100 return -1 when the 200 item is f1.
            long t1 = f1.file.lastModified();
            long t2 = f2.file.lastModified();

            if (f1.isDirectory() && !f2.isDirectory()) {
                return -1;
            }
            if (f2.isDirectory() && !f1.isDirectory()) {
                return 1;
            }
            if (t1 < t2) {
                return 1;
            }
            if (t1 > t2) {
                return -1;
            }
            return 0;
        }

    }

    public static class SizeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareSize((LocalFileItem) o1, (LocalFileItem) o2);
        }

        public int compareSize(LocalFileItem f1, LocalFileItem f2) {
            // Compares live File.length values rather than the cached fileLength, smallest first,
            // after putting directories ahead of files.
            long t1 = f1.file.length();
            long t2 = f2.file.length();
            if (f1.isDirectory() && !f2.isDirectory()) {
                return -1;
            }
            if (f2.isDirectory() && !f1.isDirectory()) {
                return 1;
            }
            if (t1 > t2) {
                return 1;
            }
            if (t1 < t2) {
                return -1;
            }
            return 0;
        }
    }

    @Override
    public boolean isChm() {
        return fileType == 3;
    }

    @Override
    public boolean isHtml() {
        return fileType == 4;
    }

    @Override
    public boolean isPdf() {
        return fileType == 12;
    }

    public boolean isTxt() {
        return fileType == 1;
    }


    public boolean isUmd() {
        return fileType == 2;
    }

    @Override
    public boolean isOffice() {
        // Codes 14 to 22 are the ones parseFileType and getTypeByExt give to doc, docx, wps, xls,
        // xlsx, et, ppt, pptx and dps.
        return fileType == 14 || fileType == 15 || fileType == 16
                || fileType == 17 || fileType == 18 || fileType == 19 || fileType == 20
                || fileType == 21 || fileType == 22;
    }

    /**
     * An exact, case-sensitive match against a wider list than the type codes cover: csv or dotx
     * returns true here, yet getTypeByExt maps both to -1, so isOffice is false for such a file. A
     * null ext throws NullPointerException.
     */
    public static boolean isOfficeExt(String ext) {
        return ext.equals("doc") || ext.equals("docx") || ext.equals("wps") || ext.equals("wpt") || ext.equals("dot")
                || ext.equals("dotx") || ext.equals("xls") || ext.equals("xlsx") || ext.equals("xltx") || ext.equals("xlt")
                || ext.equals("et") || ext.equals("ett") || ext.equals("csv") || ext.equals("xlsm") || ext.equals("xlsb")
                || ext.equals("ppt") || ext.equals("pptx") || ext.equals("potx") || ext.equals("pot") || ext.equals("ppsx")
                || ext.equals("pps") || ext.equals("dps") || ext.equals("dpt");
    }

    public static boolean isChmType(int type) {
        return type == 3;
    }

    public static boolean isHtmlType(int type) {
        return type == 4;
    }

    public static boolean isPdfType(int type) {
        return type == 12;
    }

    public static boolean isOfficeType(int type) {
        return type == 14 || type == 15 || type == 16
                || type == 17 || type == 18 || type == 19 || type == 20
                || type == 21 || type == 22;
    }

    public boolean isOpen() {
        return state == STATE_ON;
    }

    public boolean isReadable() {
        // True only after load has set STATE_OFF and only when the item is not a directory.
        return state == STATE_OFF && isFile();
    }

    public final boolean isImage() {
        return fileType == 6;
    }

    public final boolean isEpub() {
        return fileType == 5;
    }

    public int getType() {
        return fileType;
    }

    @Override
    public int getFileType() {
        return fileType;
    }

    @Override
    public String getAbsolutePath() {
        // Throws NullPointerException while file is null; getSafePath returns an empty string in
        // that case instead.
        return file.getAbsolutePath();
    }

    public String getParentPath() {
        String safePath = getSafePath();
        // Keeps the trailing slash, so /sdcard/books/a.txt gives /sdcard/books/. With no slash, or
        // with a null file, the result is empty.
        return safePath.substring(0, safePath.lastIndexOf("/") + 1);
    }

    @Override
    public String getSafePath() {
        return file == null ? "" : file.getAbsolutePath();
    }

    public String getBaseName() {
        return baseName;
    }

    public static int getTypeByExt(String ext) {
        // Lowercases first, so JPG and jpg both give 6. Only htm maps to 4 here, and any extension
        // not listed gives -1.
        ext = ext.toLowerCase();
        int type = -1;
        if (ext.equals("txt") || ext.equals("text")) {
            type = 1;
        } else if (ext.equals("ebk3")) {
            type = 9;
        } else if (ext.equals("epub")) {
            type = 5;
        } else if (ext.equals("umd")) {
            type = 2;
        } else if (ext.equals("pdf")) {
            type = 12;
        } else if (ext.equals("doc")) {
            type = 14;
        } else if (ext.equals("docx")) {
            type = 15;
        } else if (ext.equals("wps")) {
            type = 16;
        } else if (ext.equals("xls")) {
            type = 17;
        } else if (ext.equals("xlsx")) {
            type = 18;
        } else if (ext.equals("et")) {
            type = 19;
        } else if (ext.equals("ppt")) {
            type = 20;
        } else if (ext.equals("pptx")) {
            type = 21;
        } else if (ext.equals("dps")) {
            type = 22;
        } else if (ext.equals("jpg") || ext.equals("png") || ext.equals("gif") || ext.equals("bmp") || ext.equals("jpeg")) {
            type = 6;
        } else if (ext.equals("htm")) {
            type = 4;
        } else if (ext.equals("chm")) {
            type = 3;
        } else if (ext.equals("pdb") || ext.equals("prc")) {
            type = 7;
        } else if (ext.equals("ebk2")) {
            type = 8;
        } else if (ext.equals("mobi")) {
            type = 25;
        } else if (ext.equals("zyepub")) {
            type = 24;
        }
        return type;
    }
}
