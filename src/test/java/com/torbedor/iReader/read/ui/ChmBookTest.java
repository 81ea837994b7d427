package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.webkit.WebView;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.ChmBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job "CHM books": a CHM file built here (ITSF/ITSP/PMGL directory, files in section 0 and one
 * page in the LZX section) opens in the HTML reader from the intent the shelf builds: the contents
 * come from its .hhc, the default topic is loaded and pages are served, the second through LZX.
 */
@RunWith(RobolectricTestRunner.class)
public class ChmBookTest {

    private static void le(ByteArrayOutputStream o, long v, int n) {
        for (int i = 0; i < n; i++) o.write((int) (v >>> (8 * i)));
    }

    private static void encint(ByteArrayOutputStream o, int v) {
        for (int shift = 28; shift > 0; shift -= 7) {
            if ((v >>> shift) != 0) o.write(0x80 | ((v >>> shift) & 0x7f));
        }
        o.write(v & 0x7f);
    }

    /**
     * Files whose name starts with "1:" go to section 1: one 32 KB LZX frame made of a single
     * uncompressed block (header bits, R0-R2, the bytes), stored as the Content entry.
     */
    static byte[] buildChm(Map<String, byte[]> files) throws Exception {
        return buildChm(files, 0);
    }

    /** An LZX stream header (E8 flag, with the file size when set) and an uncompressed block's type and length. */
    private static void lzxHeader(ByteArrayOutputStream o, int e8FileSize, int length) {
        long bits = e8FileSize != 0 ? 1L << 32 | (e8FileSize & 0xffffffffL) : 0;
        int n = e8FileSize != 0 ? 33 : 1;
        bits = (bits << 27) | (3L << 24) | length;
        n += 27;
        int words = (n + 15) / 16;
        bits <<= words * 16 - n;
        for (int w = words - 1; w >= 0; w--) le(o, (bits >>> (16 * w)) & 0xffff, 2);
    }

    /** What a compressor with E8 preprocessing stores for a frame: each E8 call's relative target made absolute. */
    private static void e8Encode(byte[] b, int frameStart, int fileSize) {
        for (int i = 0, cur = frameStart; i < 0x8000 - 10; ) {
            int at = frameStart + i;
            if ((b[at] & 0xff) != 0xe8) { i++; cur++; continue; }
            int rel = (b[at + 1] & 0xff) | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff) << 16 | b[at + 4] << 24;
            if (rel >= -cur && rel < fileSize) {
                int abs = rel < fileSize - cur ? rel + cur : rel - fileSize;
                for (int k = 0; k < 4; k++) b[at + 1 + k] = (byte) (abs >>> (8 * k));
            }
            i += 5; cur += 5;
        }
    }

    /** LZX bits as the decoder reads them: most significant first, in 16-bit little-endian words. */
    private static final class LzxBits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int word, n;

        void put(int v, int bits) {
            for (int i = bits - 1; i >= 0; i--) {
                word = word << 1 | (v >>> i & 1);
                if (++n == 16) { le(out, word, 2); word = 0; n = 0; }
            }
        }
    }

    /**
     * One 32 KB frame (text padded with spaces) compressed as a verbatim block of literals: the i-th most
     * frequent byte gets an i + 1 bit code, so the rarest of 16 bytes take 15 bits; no matches (64 KB window).
     */
    private static byte[] verbatimFrame(byte[] text) {
        byte[] frame = java.util.Arrays.copyOf(text, 0x8000);
        java.util.Arrays.fill(frame, text.length, frame.length, (byte) ' ');
        int[] count = new int[256], len = new int[256], code = new int[256];
        for (byte b : frame) count[b & 0xff]++;
        ArrayList<Integer> order = new ArrayList<>();
        for (int c = 0; c < 256; c++) if (count[c] > 0) order.add(c);
        order.sort((a, b) -> count[b] - count[a]);
        for (int i = 0; i < order.size(); i++) len[order.get(i)] = Math.min(i + 1, order.size() - 1);
        for (int l = 1, next = 0; l <= 16; l++, next <<= 1) {
            for (int c = 0; c < 256; c++) if (len[c] == l) code[c] = next++;
        }
        LzxBits o = new LzxBits();
        o.put(0, 1); o.put(1, 3); o.put(0x8000, 24); // no E8, a verbatim block of 32 KB
        for (int[] tree : new int[][] {len, new int[256], new int[249]}) { // literals, match slots, match lengths
            for (int i = 0; i < 20; i++) o.put(i < 12 ? 4 : 5, 4); // pretree: symbols 0-11 in 4 bits, 12-19 in 5
            for (int l : tree) { int s = (17 - l) % 17; if (s < 12) o.put(s, 4); else o.put(s + 12, 5); }
        }
        for (byte b : frame) o.put(code[b & 0xff], len[b & 0xff]);
        if (o.n > 0) o.put(0, 16 - o.n);
        return o.out.toByteArray();
    }

    /** Section 1 takes as many 32 KB frames (one uncompressed block) as its files need; e8FileSize != 0 turns E8 preprocessing on; a Content entry in files is stored as given. */
    static byte[] buildChm(Map<String, byte[]> files, int e8FileSize) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream(), dir = new ByteArrayOutputStream();
        ByteArrayOutputStream section1 = new ByteArrayOutputStream();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            boolean lzx = f.getKey().startsWith("1:");
            byte[] name = f.getKey().substring(lzx ? 2 : 0).getBytes("UTF-8");
            encint(dir, name.length);
            dir.write(name);
            encint(dir, lzx ? 1 : 0);
            encint(dir, lzx ? section1.size() : data.size());
            encint(dir, f.getValue().length);
            (lzx ? section1 : data).write(f.getValue());
        }
        if (section1.size() > 0 && !files.containsKey("::DataSpace/Storage/MSCompressed/Content")) {
            int frames = (section1.size() + 0x7fff) / 0x8000;
            byte[] block = java.util.Arrays.copyOf(section1.toByteArray(), frames * 0x8000);
            for (int f = 0; e8FileSize != 0 && f < frames; f++) e8Encode(block, f * 0x8000, e8FileSize);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            lzxHeader(content, e8FileSize, block.length);
            le(content, 1, 4); le(content, 1, 4); le(content, 1, 4);
            content.write(block);
            byte[] name = "::DataSpace/Storage/MSCompressed/Content".getBytes("UTF-8");
            encint(dir, name.length);
            dir.write(name);
            encint(dir, 0);
            encint(dir, data.size());
            encint(dir, content.size());
            data.write(content.toByteArray());
        }
        int block = 4096, dirOffset = 96;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write("ITSF".getBytes());
        le(o, 3, 4); le(o, 96, 4); le(o, 1, 4); le(o, 0, 4); le(o, 0x409, 4);
        while (o.size() < 72) o.write(0);
        le(o, dirOffset, 8); le(o, 84 + block, 8); le(o, dirOffset + 84 + block, 8);
        o.write("ITSP".getBytes());
        le(o, 1, 4); le(o, 84, 4); le(o, 10, 4); le(o, block, 4); le(o, -1, 4); le(o, 0, 4); le(o, 0, 4);
        le(o, 1, 4); le(o, 0, 4); le(o, -1, 4); le(o, 1, 4); le(o, 0, 4);
        while (o.size() < dirOffset + 84) o.write(0);
        o.write("PMGL".getBytes());
        le(o, block - 20 - dir.size(), 4); le(o, 0, 4); le(o, -1, 4); le(o, -1, 4);
        o.write(dir.toByteArray());
        while (o.size() < dirOffset + 84 + block) o.write(0);
        o.write(data.toByteArray());
        return o.toByteArray();
    }

    /** A readable CHM (contents in .hhc, page1 the default topic, page2 in the LZX section) in the app's files. */
    static File readableChm(String name) throws Exception {
        Map<String, byte[]> files = new LinkedHashMap<>();
        ByteArrayOutputStream system = new ByteArrayOutputStream();
        le(system, 2, 2); le(system, 10, 2); system.write("/page1.htm".getBytes("UTF-8")); // default topic
        files.put("/#SYSTEM", system.toByteArray());
        files.put("/index.hhc", ("<UL>\n<LI> <OBJECT type=\"text/sitemap\">\n<param name=\"Name\" value=\"First\">\n"
                + "<param name=\"Local\" value=\"page1.htm\">\n</OBJECT>\n<LI> <OBJECT type=\"text/sitemap\">\n"
                + "<param name=\"Name\" value=\"Second\">\n<param name=\"Local\" value=\"page2.htm\">\n</OBJECT>\n</UL>\n").getBytes("UTF-8"));
        files.put("/page1.htm", "<html><body>Page one text</body></html>".getBytes("UTF-8"));
        files.put("1:/page2.htm", "<html><body>Page two text</body></html>".getBytes("UTF-8"));
        ByteArrayOutputStream reset = new ByteArrayOutputStream();
        le(reset, 2, 4); le(reset, 1, 4); le(reset, 8, 4); le(reset, 0x28, 4); le(reset, 0x8000, 8); le(reset, 16 + 0x8000, 8); le(reset, 0x8000, 8); le(reset, 0, 8);
        files.put("::DataSpace/Storage/MSCompressed/Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable", reset.toByteArray());
        ByteArrayOutputStream control = new ByteArrayOutputStream();
        le(control, 6, 4); control.write("LZXC".getBytes()); le(control, 2, 4); le(control, 2, 4); le(control, 2, 4); le(control, 1, 4); le(control, 0, 4);
        files.put("::DataSpace/Storage/MSCompressed/ControlData", control.toByteArray());
        File chm = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(chm);
        out.write(buildChm(files));
        out.close();
        return chm;
    }

    /** The LZX reset table and control data for section 1 in frames 32 KB frames, the first chunk firstChunk bytes long. */
    private static void putLzxTables(Map<String, byte[]> files, int frames, int firstChunk) {
        ByteArrayOutputStream reset = new ByteArrayOutputStream();
        le(reset, 2, 4); le(reset, frames, 4); le(reset, 8, 4); le(reset, 0x28, 4);
        le(reset, frames * 0x8000L, 8); le(reset, firstChunk + (frames - 1) * 0x8000L, 8); le(reset, 0x8000, 8);
        for (int f = 0; f < frames; f++) le(reset, f == 0 ? 0 : firstChunk + (f - 1) * 0x8000L, 8);
        files.put("::DataSpace/Storage/MSCompressed/Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable", reset.toByteArray());
        ByteArrayOutputStream control = new ByteArrayOutputStream();
        le(control, 6, 4); control.write("LZXC".getBytes(), 0, 4); le(control, 2, 4); le(control, 2, 4); le(control, 2, 4); le(control, 1, 4); le(control, 0, 4);
        files.put("::DataSpace/Storage/MSCompressed/ControlData", control.toByteArray());
    }

    private static Activity_BookBrowser_HTML openChm(File chm) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_HTML.class).putExtra("FilePath", chm.getPath());
        Activity_BookBrowser_HTML reader = Robolectric.buildActivity(Activity_BookBrowser_HTML.class, intent).setup().get();
        for (int i = 0; i < 100 && !((ChmBook) reader.book).isBookReady(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        return reader;
    }

    /** A contents file in the LZX section that ends exactly on a 32 KB frame's end still gives the contents. */
    @Test
    public void contentsEndingOnAFrameBoundaryOpen() throws Exception {
        APP.initAPPData();
        Map<String, byte[]> files = new LinkedHashMap<>();
        ByteArrayOutputStream system = new ByteArrayOutputStream();
        le(system, 2, 2); le(system, 10, 2); system.write("/page1.htm".getBytes("UTF-8"));
        files.put("/#SYSTEM", system.toByteArray());
        StringBuilder hhc = new StringBuilder("<UL>\n<LI> <OBJECT type=\"text/sitemap\">\n<param name=\"Name\" value=\"First\">\n"
                + "<param name=\"Local\" value=\"page1.htm\">\n</OBJECT>\n<LI> <OBJECT type=\"text/sitemap\">\n"
                + "<param name=\"Name\" value=\"Second\">\n<param name=\"Local\" value=\"page2.htm\">\n</OBJECT>\n</UL>\n");
        while (hhc.length() < 0x8000 - 1) hhc.append(' ');
        files.put("1:/index.hhc", hhc.append('\n').toString().getBytes("UTF-8"));
        files.put("/page1.htm", "<html><body>Page one text</body></html>".getBytes("UTF-8"));
        files.put("1:/page2.htm", "<html><body>Page two text</body></html>".getBytes("UTF-8"));
        putLzxTables(files, 2, 16 + 0x8000);
        File chm = new File(RuntimeEnvironment.getApplication().getFilesDir(), "boundary.chm");
        FileOutputStream out = new FileOutputStream(chm);
        out.write(buildChm(files));
        out.close();
        Activity_BookBrowser_HTML reader = openChm(chm);
        assertTrue(((ChmBook) reader.book).isBookReady());
        ArrayList<ChapterItem> chapters = ((ChmBook) reader.book).getChapters(true);
        assertEquals(2, chapters.size());
        assertEquals("Second", chapters.get(1).mName);
    }

    /** With E8 preprocessing on, a picture stored in the LZX section is served with its own bytes. */
    @Test
    public void e8CompressedPictureIsServedAsStored() throws Exception {
        APP.initAPPData();
        Map<String, byte[]> files = new LinkedHashMap<>();
        ByteArrayOutputStream system = new ByteArrayOutputStream();
        le(system, 2, 2); le(system, 10, 2); system.write("/page1.htm".getBytes("UTF-8"));
        files.put("/#SYSTEM", system.toByteArray());
        files.put("/page1.htm", "<html><body>Page one <img src=\"logo.gif\"></body></html>".getBytes("UTF-8"));
        byte[] gif = new byte[64];
        System.arraycopy("GIF89a".getBytes("UTF-8"), 0, gif, 0, 6);
        gif[20] = (byte) 0xe8; gif[21] = 0x10; // bytes E8 10 00 00 00 inside the picture
        files.put("1:/logo.gif", gif);
        putLzxTables(files, 1, 20 + 0x8000);
        File chm = new File(RuntimeEnvironment.getApplication().getFilesDir(), "e8.chm");
        FileOutputStream out = new FileOutputStream(chm);
        out.write(buildChm(files, 12000000));
        out.close();
        ChmBook book = (ChmBook) openChm(chm).book;
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        book.serveStream(served, "/logo.gif", 0, -1);
        byte[] all = served.toByteArray();
        assertTrue(all.length >= gif.length);
        assertEquals(java.util.Arrays.toString(gif), java.util.Arrays.toString(java.util.Arrays.copyOfRange(all, all.length - gif.length, all.length)));
    }

    /** A page compressed with Huffman codes longer than the decoder's 12-bit lookup is served whole. */
    @Test
    public void pageWithLongCodesIsServed() throws Exception {
        APP.initAPPData();
        Map<String, byte[]> files = new LinkedHashMap<>();
        ByteArrayOutputStream system = new ByteArrayOutputStream();
        le(system, 2, 2); le(system, 10, 2); system.write("/page1.htm".getBytes("UTF-8"));
        files.put("/#SYSTEM", system.toByteArray());
        files.put("/page1.htm", "<html><body>Page one text</body></html>".getBytes("UTF-8"));
        byte[] page2 = "<p>Page two, long text</p>".getBytes("UTF-8");
        files.put("1:/page2.htm", page2);
        byte[] content = verbatimFrame(page2);
        files.put("::DataSpace/Storage/MSCompressed/Content", content);
        putLzxTables(files, 1, content.length);
        File chm = new File(RuntimeEnvironment.getApplication().getFilesDir(), "longcodes.chm");
        FileOutputStream out = new FileOutputStream(chm);
        out.write(buildChm(files));
        out.close();
        ChmBook book = (ChmBook) openChm(chm).book;
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        book.serveStream(page, "/page2.htm", 0, -1);
        assertTrue(page.toString("UTF-8").endsWith("<p>Page two, long text</p>"));
    }

    @Test
    public void opensContentsAndPages() throws Exception {
        APP.initAPPData();
        Activity_BookBrowser_HTML reader = openChm(readableChm("book.chm"));
        assertTrue(!reader.isFinishing());
        ChmBook book = (ChmBook) reader.book;
        ArrayList<ChapterItem> chapters = book.getChapters(true);
        assertEquals(2, chapters.size());
        assertEquals("First", chapters.get(0).mName);
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        book.serveStream(page, "/page2.htm", 0, -1);
        assertTrue(page.toString("UTF-8").contains("Page two text"));
        WebView view = (WebView) reader.findViewById(com.vellelor.xincao.xdxssq.R.id.bookview);
        assertTrue(Shadows.shadowOf(view).getLastLoadedUrl().endsWith("/page1.htm"));
    }
}
