package com.torbedor.iReader.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import io.sigpipe.jbsdiff.Patch;

/**
 * Stand-in for the native bsdiff patcher (bspatch): hands on to jbsdiff (io.sigpipe:jbsdiff), a
 * Java port of bsdiff that reads the same BSDIFF40 patches.
 */
public class PatchUtil {

    /** Writes newPath from oldPath and the bsdiff patch at patchPath; 0 when done, -1 when not (newPath is then not written). */
    public static int patch(String oldPath, String newPath, String patchPath) {
        try {
            byte[] old = Files.readAllBytes(new File(oldPath).toPath());
            byte[] diff = Files.readAllBytes(new File(patchPath).toPath());
            ByteArrayOutputStream merged = new ByteArrayOutputStream();
            Patch.patch(old, diff, merged);
            FileOutputStream out = new FileOutputStream(newPath);
            try {
                merged.writeTo(out);
            } finally {
                out.close();
            }
            return 0;
        } catch (Exception e) {
            LOG.E("PatchUtil", "binary patch not applied: " + patchPath, e);
            return -1;
        }
    }
}
