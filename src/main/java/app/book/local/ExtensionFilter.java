/*
 * Filename filter that admits files by extension and admits directories according to a flag.
 * Extensions are kept in a set and the tested extension is upper-cased before lookup, so the
 * strings passed in must be upper case to match. Each accept call also stores the tested File and
 * its hidden state in public fields for the caller to read.
 */
package app.book.local;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;

public class ExtensionFilter implements FilenameFilter {

    public static final String[] EBOOK_EXTENSIONS = new String[]{ "EBK","TXT", "EPUB", "CHM", "UMD","PDF","OPUB"};
    public static final String[] DOCUMENT_EXTENSIONS = new String[]{ "EBK2", "EBK3", "TXT", "EPUB", "CHM", "UMD","PDF","OPUB","DOC", "DOCX","WPS","XLS", "XLSX","ET","PPT", "PPTX", "DPS","MOBI","ZYEPUB"};
    public static final String[] IMAGE_EXTENSIONS = new String[]{"JPG", "JPEG", "PNG", "BMP"};

    private HashSet<String> extensions = new HashSet<String>();

    private boolean includeDirectories = false;

    public File lastFile;
    public boolean hidden;

    public ExtensionFilter(String[] extensions, boolean includeDirectories) {
        this.includeDirectories = includeDirectories;
        if (extensions != null) {
            this.extensions.addAll(Arrays.asList(extensions));
        }
    }

    public boolean isExtensionAllowed(String ext) {
        return extensions.contains(ext.toUpperCase());
    }

    @Override
    public boolean accept(File dir, String name) {
        // Both fields are set before any return, so they describe the most recent entry tested
        // even when it is rejected.
        lastFile = new File(dir + File.separator + name);
        hidden = lastFile.isHidden();

        if (lastFile.isDirectory()) {
            return includeDirectories;
        }

        // The extension is the text after the last dot: "Book.epub" gives "epub", upper-cased to
        // EPUB and found in EBOOK_EXTENSIONS; a name with no dot is rejected.
        int lastDotIndex = name.lastIndexOf('.');
        if (lastDotIndex != -1) {
            String ext = (String) name.subSequence(lastDotIndex + 1, name.length());
            return isExtensionAllowed(ext);
        }

        return false;
    }
}
