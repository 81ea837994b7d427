package com.torbedor.iReader.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives and in-memory compression: compress/decompress and gzip use the gzip format,
 * zip/unzip of bytes the zlib format.
 */
public class ZipUtil {

    public static byte[] compress(byte[] data) {
        return gzip(data);
    }

    public static byte[] gzip(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(out);
            gz.write(data);
            gz.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] decompress(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] zip(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DeflaterOutputStream def = new DeflaterOutputStream(out);
            def.write(data);
            def.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] unzip(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return readAll(new InflaterInputStream(new ByteArrayInputStream(data)));
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pipe(in, out);
            return out.toByteArray();
        } finally {
            FILE.close(in);
        }
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /** Packs one file into a zip archive at zipPath, under its own name. */
    public static void zip(String srcPath, String zipPath) throws IOException {
        File src = new File(srcPath);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(FILE.createDirWithFile(zipPath)));
        try {
            addEntry(out, src);
        } finally {
            FILE.close(out);
        }
    }

    /** Packs the files that exist among the paths into one archive, each under its own name. */
    public static void zipFiles(List<String> paths, String zipPath) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(FILE.createDirWithFile(zipPath)));
        try {
            for (String path : paths) {
                File f = new File(path);
                if (f.isFile()) {
                    addEntry(out, f);
                }
            }
        } finally {
            FILE.close(out);
        }
    }

    private static void addEntry(ZipOutputStream out, File file) throws IOException {
        out.putNextEntry(new ZipEntry(file.getName()));
        InputStream in = new FileInputStream(file);
        try {
            pipe(in, out);
        } finally {
            FILE.close(in);
        }
        out.closeEntry();
    }

    /** Unpacks every entry of the archive under destDir. */
    public static boolean unzip(File zip, String destDir) {
        return zip != null && extract(zip.getAbsolutePath(), destDir, "", true, false);
    }

    /** Unpacks the archive under destDir; existing files are replaced only when overwrite is set. */
    public boolean unzip(String zipPath, String destDir, boolean overwrite) {
        return extract(zipPath, destDir, "", overwrite, false);
    }

    /** Unpacks a plug-in's archive into its folder. */
    public boolean unzip(String plugin, String version, String zipPath, String destDir, boolean overwrite) {
        return extract(zipPath, destDir, "", overwrite, false);
    }

    public boolean unzipFile(String zipPath, String destDir, boolean overwrite) {
        return extract(zipPath, destDir, "", overwrite, false);
    }

    /** Unpacks the entries under the folder entryDir of the archive into destDir, keeping their paths. */
    public static boolean extractAssets(String zipPath, String destDir, String entryDir) {
        return extract(zipPath, destDir, entryDir.endsWith("/") ? entryDir : entryDir + "/", true, false);
    }

    /** Copies the libraries under libDir of the archive into destDir, by file name alone. */
    public static boolean extractLib(String zipPath, String destDir, String libDir, String encodePath) {
        return extract(zipPath, destDir, libDir.endsWith("/") ? libDir : libDir + "/", true, true);
    }

    /** The text of one entry of the archive, or null when it is missing. */
    public static String readEntryText(String zipPath, String entryName) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            ZipEntry entry = zip.getEntry(entryName);
            return entry == null ? null : new String(readAll(zip.getInputStream(entry)), "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            FILE.close(zip);
        }
    }

    /** Entries whose names start with prefix are written under destDir. */
    private static boolean extract(String zipPath, String destDir, String prefix, boolean overwrite, boolean flat) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            File dest = new File(destDir);
            String destRoot = dest.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (!name.startsWith(prefix)) {
                    continue;
                }
                if (flat) {
                    name = name.substring(name.lastIndexOf('/') + 1);
                    if (name.length() == 0) {
                        continue;
                    }
                }
                File out = new File(dest, name);
                if (!out.getCanonicalPath().startsWith(destRoot)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (out.exists() && !overwrite) {
                    continue;
                }
                FILE.createDirWithFile(out.getAbsolutePath());
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    pipe(in, os);
                } finally {
                    FILE.close(in);
                    FILE.close(os);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            FILE.close(zip);
        }
    }
}
