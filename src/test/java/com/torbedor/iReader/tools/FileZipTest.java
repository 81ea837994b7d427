package com.torbedor.iReader.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Files written, renamed over an old one, packed with zipFiles and unpacked again; packed data cut short unpacks as far as it goes, data not packed to nothing. */
public class FileZipTest {

    @Test
    public void renameReplacesTargetAndZipRoundTrips() throws Exception {
        String dir = Files.createTempDirectory("filezip").toFile().getAbsolutePath() + "/";
        assertTrue(FILE.writePathContent(dir + "a/notes.txt.tmp", "new notes"));
        assertTrue(FILE.writePathContent(dir + "a/notes.txt", "old notes"));
        assertTrue(FILE.rename(dir + "a/notes.txt.tmp", dir + "a/notes.txt"));
        assertEquals("new notes", FILE.read(dir + "a/notes.txt"));
        assertEquals("notes.txt", FILE.getNameNoPostfix(dir + "a/notes.txt.tmp"));

        FILE.writePathContent(dir + "a/config.xml", "<x/>");
        ZipUtil.zipFiles(Arrays.asList(dir + "a/notes.txt", dir + "a/config.xml", dir + "a/gone"), dir + "b.zip");
        assertTrue(new ZipUtil().unzip(dir + "b.zip", dir + "out", true));
        assertEquals("new notes", FILE.read(dir + "out/notes.txt"));
        assertEquals("<x/>", FILE.read(dir + "out/config.xml"));
        assertFalse(FILE.isExist(dir + "out/gone"));

        assertTrue(FILE.deleteDirectory(new File(dir + "out")));
        assertFalse(FILE.isDirExist(dir + "out"));
        assertEquals("chapter", new String(ZipUtil.decompress(ZipUtil.compress("chapter".getBytes()))));
    }

    @Test(timeout = 20000)
    public void packedDataCutShortStillUnpacks() {
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput("chapter".getBytes());
        deflater.finish();
        byte[] packed = new byte[64];
        int length = deflater.deflate(packed);
        assertEquals("chapter", new String(Util.unZip(packed, length)));
        assertEquals("chapter", new String(Util.unZip(packed, length - 4))); // its checksum cut off
    }

    @Test
    public void dataNotPackedUnpacksToNothing() {
        byte[] plain = "chapter".getBytes();
        assertNull(Util.unZip(plain, plain.length));
    }
}
