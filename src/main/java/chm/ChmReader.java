/*
 * Opens a compiled HTML help archive, indexes its directory and returns or extracts entry
 * contents, decompressing LZX data block by block. init must run first: it resets the entry lists
 * and derives a per-archive output directory. load then reads the headers, walks the directory
 * chunks into files and folders, keeps four storage entries aside, reads the title, reset table
 * and control data, and marks the reader opened. All read, write and extract paths share one
 * decoder and its last decoded block, so calls must be serial; an entry that starts in that block
 * or right after it reuses the decoder state.
 */
package chm;

import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

public final  class ChmReader {
    protected static final  String spanInfoPath     = "::DataSpace/Storage/MSCompressed/SpanInfo";
    protected static final  String resetTablePath      = "::DataSpace/Storage/MSCompressed/Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable";
    protected static final  String contentPath = "::DataSpace/Storage/MSCompressed/Content";
    protected static final  String controlDataPath = "::DataSpace/Storage/MSCompressed/ControlData";


    /**
     * Holds entries for which isHtml is true; every other entry that is not a storage entry goes
     * into files.
     */
    protected ArrayList<ChmDirEntry> folders;
    protected ArrayList<ChmDirEntry> files;
    protected ChmHeader              header;
    protected ChmSectionHeader       sectionInfo;
    protected LzxcControl            lzxControl;
    protected LzxcResetTable         resetTable;
    /**
     * Decoder whose frame index and output hold the last decompressed block, letting the next read
     * skip work.
     */
    protected LzxDecoder             blockCache;

    protected String filePath;
    protected String rootPath;
    protected String title;

    protected RandomAccessFile raf;
    protected ChmDirEntry      contentEntry;
    protected ChmDirEntry      spanInfoEntry;
    protected ChmDirEntry      resetTableEntry;
    protected ChmDirEntry      controlDataEntry;
    /**
     * Last entry in files for which isHhc held during load, or null if there is none.
     */
    public  ChmDirEntry      defaultEntry;
    /**
     * rootPath followed by a hash of filePath, so each archive extracts into its own folder.
     */
    protected String      outputDir;
    /**
     * Compressed bytes of the block read last; loadBlock grows it but never shrinks it.
     */
    protected byte[]      blockBuffer;
    /**
     * Set by cancel and cleared by init; load, listChapters and listChildren stop their loops when
     * it is set.
     */
    boolean cancelled;
    boolean opened;
    /**
     * Quote state that writeTextChunk carries across block boundaries; writeEntryText sets it to
     * true at the start of each call.
     */
    boolean inQuote;

    public ChmReader() {
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isOpenFor(String  path) {
        return (opened && filePath.equals(path));
    }

    public boolean isOpen() {
        return opened;
    }

    /**
     * Must precede load. Parsing objects are created once and reused for later archives, while the
     * lists, flags and defaultEntry are reset every time.
     */
    public void init(String path, String output) {
        filePath = path;
        rootPath = output;

        if (folders == null) {
            folders = new ArrayList<ChmDirEntry>();
        } else {
            folders.clear();
        }

        if (files == null) {
            files = new ArrayList<ChmDirEntry>();
        } else {
            files.clear();
        }

        if (header == null) {
            header = new ChmHeader();
        }

        if (sectionInfo == null) {
            sectionInfo = new ChmSectionHeader();
        }

        if (lzxControl == null) {
            lzxControl = new LzxcControl();
        }

        if (resetTable == null) {
            resetTable = new LzxcResetTable();
        }

        if (blockCache == null) {
            blockCache = new LzxDecoder();
        }

        // Makes rootPath end in '/': "" becomes "/" and "out" becomes "out/".
        int length = rootPath.length();

        if (length <= 0) {
            rootPath = "/";
        } else if (rootPath.charAt(length - 1) != '/') {
            rootPath += "/";
        }

        defaultEntry = null;
        // Must come after filePath is set, because md5Name hashes it.
        outputDir       = rootPath + md5Name();
        cancelled = false;
        opened = false;
    }

    /**
     * Closes any previous file first. Returns true only when the headers, reset table and control
     * data all parse. With extractDirs set, it creates a directory under outputDir for each entry
     * where isRoot holds.
     */
    public boolean load(boolean extractDirs) throws IOException {
        boolean success = false;

        close();
        raf = new RandomAccessFile(filePath, "r");
        if (header.readHeader(raf)) {
            raf.seek(header.contentOffset);
            if (sectionInfo.readHeader(raf)) {
                PmglHeader pmHeader       = new PmglHeader();
                byte[]     sig            = new byte[4];
                // One buffer is reused for every chunk body; 20 bytes of each chunk are not part
                // of it.
                byte[]     bytes          = new byte[sectionInfo.blockLength - 20];

                // Each pass reads one chunk; chunks without the listing signature are skipped
                // whole after their 4-byte signature.
                for (int i = 0; (i < sectionInfo.entryCount) && !cancelled; i++) {
                    raf.read(sig, 0, 4);

                    // "PMGL" directory listing chunk
                    if ((sig[0] == 0x50) && (sig[1] == 0x4D) && (sig[2] == 0x47) && (sig[3] == 0x4C)) {
                        if (!pmHeader.readHeader(raf)) {
                            return success;
                        }
                        
                        // Entry bytes stop before the chunk's free space, e.g. blockLength 4096
                        // and freeSpace 100 give 4096 - 100 - 20 = 3976 bytes to parse.
                        int directoryChunkLength = sectionInfo.blockLength - pmHeader.freeSpace - 20;
                        raf.read(bytes, 0, bytes.length);
                        int bufferPos = 0;

                        while (!cancelled && (bufferPos < directoryChunkLength)) {
                            ChmDirEntry dirEntry = new ChmDirEntry();
                            // readEntry returns the position just after the entry it decoded,
                            // which advances the loop.
                            bufferPos = dirEntry.readEntry(bytes, bufferPos, header.encoding);
                            
                            // The four storage entries are kept out of the lists; load needs
                            // resetTableEntry and controlDataEntry below, and loadBlock needs
                            // contentEntry.
                            if (dirEntry.path.equals(spanInfoPath)) {
                                spanInfoEntry = dirEntry;
                            } else if (dirEntry.path.equals(resetTablePath)) {
                                resetTableEntry = dirEntry;
                            } else if (dirEntry.path.equals(contentPath)) {
                                contentEntry = dirEntry;
                            } else if (dirEntry.path.equals(controlDataPath)) {
                                 controlDataEntry = dirEntry;
                            } else if (dirEntry.isHtml()) {
                                folders.add(dirEntry);
                            } else {
                                // Only entries that are not HTML can become the default; if
                                // several qualify, the last one wins.
                                if (dirEntry.isHhc()) {
                                    defaultEntry = dirEntry;
                                }
                                files.add(dirEntry);
                            }


                            if (extractDirs && dirEntry.isRoot()) {
                                File dir = new File(outputDir + dirEntry.path);
                                // Skipped when the canonical directory would fall outside
                                // outputDir, e.g. a path containing "..".
                                if (!dir.exists() && isInsideOutputDir(dir.getPath())) {
                                 
                                    dir.mkdirs();
                                }
                            }
                        }
                    } else {
                        raf.skipBytes(sectionInfo.blockLength - 4);
                    }
                }

                title = readTitle();
                if(title !=null){
                    title = title.trim();
                }
        
                // Entry offsets are relative to header.dataOffset.
                raf.seek(header.dataOffset + resetTableEntry.offset);

                if (resetTable.readFrom(raf, resetTableEntry.length)) {
                    raf.seek(header.dataOffset + controlDataEntry.offset);
                    if (lzxControl.readFrom(raf)) {
                        // The window is sized from the control data before any entry can be
                        // decompressed.
                        blockCache.initWindow(lzxControl.getWindowBits());
                        opened = true;
                        success = true;
                    }
                }
            }
        }

        return success;
    }

    /**
     * load calls this before it opens a file again.
     */
    public void close() throws IOException {
        if (raf != null) {
            raf.close();
        }
        opened = false;
    }


    public byte[][] readEntry(ChmDirEntry entry) {
        return readEntryBlocks(entry);
    }


    /**
     * Exact path match, files first and then folders, among entries where isRootFile holds. Logs
     * and returns null when nothing matches.
     */
    public byte[][] readFileData(String path) {
        int     i = 0;
        ChmDirEntry entry;

        for (i = 0; i < files.size(); i++) {
            entry = files.get(i);

            if (path.equals(entry.path)) {
                if (entry.isRootFile()) {
                    return readEntryBlocks(entry);
                }
            }
        }

        for (i = 0; i < folders.size(); i++) {
            entry = folders.get(i);

            if (path.equals(entry.path)) {
                if (entry.isRootFile()) {
                    return readEntryBlocks(entry);
                }
            }
        }

        Logger.getInstance().log(1,"Chm", "getFile", "Not found file path:" + path);
        return null;
    }

    /**
     * Same search order as readFileData, but it uses matches and returns the entry without reading
     * it.
     */
    public ChmDirEntry findEntry(String path) {
        ChmDirEntry entry;

        for (int i = 0; i < files.size(); i++) {
            entry = files.get(i);

            if (entry.isRootFile() && entry.matches(path)) {
                return entry;
            }
        }

        for (int i = 0; i < folders.size(); i++) {
            entry = folders.get(i);

            if (entry.isRootFile() && entry.matches(path)) {
                return entry;
            }
        }

        return null;
    }

    public boolean writeEntry(OutputStream out, ChmDirEntry entry) throws IOException {
        return writeEntryData(out, entry);
    }


    /**
     * An entry in files matches when its path occurs anywhere inside path and isRootFile holds.
     * Entries in folders use matches without the isRootFile test. The first hit is written.
     */
    public boolean writeFile(OutputStream out, String path) throws IOException {
        for (int i = 0; i < files.size(); i++) {
            ChmDirEntry entry = files.get(i);

            if (entry.isRootFile() && (-1 != path.indexOf(entry.path))) {
                return writeEntryData(out, entry);
            }
        }

        for (int i = 0; i < folders.size(); i++) {
            ChmDirEntry entry = folders.get(i);

            if (entry.matches(path)) {
                return writeEntryData(out, entry);
            }
        }

        Logger.getInstance().log(1,"Chm", "getFile", "Not found file path:" + path);
        return false;
    }

    /**
     * Extracts the first folders entry whose path starts with entrypath, directly or after a
     * leading '/'; e.g. "a/b.htm" matches "/a/b.htm" with ref 1. If length equals the entry's
     * length it returns true without writing, so a caller can pass an existing file's size to skip
     * it. A null filename is derived from outputDir and rejected if it falls outside; a filename
     * that is given is used as is.
     */
    public boolean extractFromFolders(String entrypath, long length, String filename) throws IOException {
        for (int i = 0; i < folders.size(); i++) {
            ChmDirEntry entry = folders.get(i);

            int ref = entry.path.indexOf(entrypath);
            if ((0 == ref) || ((1 == ref) && (entry.path.charAt(0) == '/'))) {
                if (length == entry.length) {
                    return true;
                }
                if (filename == null) {
                    filename = resolveOutputPath(entry.path);
                    if (!isInsideOutputDir(filename)) {
                        return false;
                    }
                }
                File dstDir = new File(ByteUtils.parentPath(filename));
                if (!dstDir.exists()) {
                    dstDir.mkdirs();
                }
                FileOutputStream file = new FileOutputStream(filename);
                boolean          res  = writeEntryData(new BufferedOutputStream(file), entry);

                // Only the underlying stream is closed; writeEntryData flushes the buffered
                // wrapper before it returns true.
                file.close();
                return res;
            }
        }

        return false;
    }

    /**
     * Uses the same matching, skip and path rules as extractFromFolders, but over files.
     */
    public boolean extractFromFiles(String entrypath, long length, String filename) throws IOException {
        for (int i = 0; i < files.size(); i++) {
            ChmDirEntry entry = files.get(i);

            int ref = entry.path.indexOf(entrypath);
            if ((0 == ref) || ((1 == ref) && (entry.path.charAt(0) == '/'))) {
                if (length == entry.length) {
                    return true;
                }
                if (filename == null) {
                    filename = resolveOutputPath(entry.path);
                    if (!isInsideOutputDir(filename)) {
                        return false;
                    }
                }
                File dstDir = new File(ByteUtils.parentPath(filename));
                if (!dstDir.exists()) {
                    dstDir.mkdirs();
                }
                FileOutputStream file = new FileOutputStream(filename);
                boolean          res  = writeEntryData(new BufferedOutputStream(file), entry);

                file.close();
                return res;
            }
        }

        return false;
    }

    /**
     * Writes defaultEntry through writeEntryText. A target that already exists counts as success
     * and is left unchanged. Returns false when there is no default entry, when the derived path
     * falls outside outputDir, or when the parent directory cannot be created.
     */
    public boolean extractDefault(String filename) throws IOException {
        if (defaultEntry != null) {
            if (filename == null) {
                filename = resolveOutputPath(defaultEntry.path);
                if (!isInsideOutputDir(filename)) {
                    return false;
                }
            }

            File file = new File(filename);
            if (file.exists()) {
                return true;
            }
            File dstDir = new File(ByteUtils.parentPath(filename));
            if (!dstDir.exists()) {
                dstDir.mkdirs();
            }
            if (dstDir.exists()) {
                FileOutputStream f = new FileOutputStream(filename);
                boolean          res  = writeEntryText(new BufferedOutputStream(f), defaultEntry);

                f.close();
                return res;    
            }

        }

        return false;
    }


    /**
     * Writes each files entry where isRootFile holds and whose resolved path stays inside
     * outputDir. Write results for single entries are not reported; the method returns true after
     * the loop.
     */
    public boolean extractFiles() throws IOException {
        for (int i = 0; i < files.size(); i++) {
            ChmDirEntry entry = files.get(i);

            if (entry.isRootFile() && isInsideOutputDir(resolveOutputPath(entry.path))) {
                FileOutputStream file = new FileOutputStream(resolveOutputPath(entry.path));

                writeEntryData(new BufferedOutputStream(file), entry);
                file.close();
            }
        }
        return true;
    }

    /**
     * Same as extractFiles, over folders.
     */
    public boolean extractFolders() throws IOException {
        for (int i = 0; i < folders.size(); i++) {
            ChmDirEntry entry = folders.get(i);

            if (entry.isRootFile() && isInsideOutputDir(resolveOutputPath(entry.path))) {
                FileOutputStream file = new FileOutputStream(resolveOutputPath(entry.path));

                writeEntryData(new BufferedOutputStream(file), entry);
                file.close();
            }
        }

        return true;
    }

    /**
     * Section 0 entries are stored raw and copied straight from the file. For other sections, the
     * entry's range in the decompressed stream is split into blocks of resetTable.dataOffset
     * bytes. For example, with 32768-byte blocks, offset 70000 and length 1000 give startBlock 2,
     * startOffset 4464, endBlock 2 and endOffset 5464. LZX state only restarts at multiples of
     * resetTableBlocks, so decoding has to start from the preceding reset point unless the decoder
     * already sits on startBlock or just before it.
     */
    public boolean writeEntryData(OutputStream out, ChmDirEntry entry)
        throws IOException {    
        if (0 != entry.section) {
            int   offset        = 0;
            int   readBlock     = -1; 
            int   startBlock    = (int) (entry.offset / resetTable.dataOffset);
            int   endBlock      = (int) ((entry.offset + entry.length) / resetTable.dataOffset);
            int   startOffset   = (int) (entry.offset % resetTable.dataOffset);
            int   endOffset     = (int) ((entry.offset + entry.length) % resetTable.dataOffset);
            // Nearest reset point at or before startBlock, e.g. startBlock 5 with resetTableBlocks
            // 2 gives 4.
            int   resetBlock    = startBlock - (startBlock % lzxControl.resetTableBlocks);

            // When startBlock equals endBlock, only endOffset - startOffset bytes are taken from
            // the cached output.
            if (startBlock == blockCache.getFrameIndex()) {
                readBlock         = startBlock;
                offset            = (startBlock != endBlock) ? (int) (resetTable.dataOffset - startOffset)
                                                          : (endOffset - startOffset);
                out.write(blockCache.getOutput(), startOffset, offset);
                // first block was already decoded; continue with the next one
                offset            = 1;
            } else if (startBlock != (blockCache.getFrameIndex() + 1)) {
                // The decoder is neither on startBlock nor right before it, so it restarts at the
                // reset point and decodes up to startBlock - 1, discarding the output. When it is
                // right before, decoding simply continues from its current state.
                readBlock = resetBlock;
                blockCache.resetFrame(readBlock);
                for (; readBlock < startBlock; readBlock++) {
                    loadBlock(readBlock);
                    if (!blockCache.decompressFrame(readBlock, blockBuffer, (int) resetTable.dataOffset)) {
                        return false;
                    }
                }
            }


            // offset is 0 or 1 here and decides whether startBlock itself still needs decoding;
            // after that it only counts passes.
            for (int i = (startBlock + offset); i <= endBlock; i++) {            
                // Blocks at each reset interval begin a fresh decoder frame.
                if (i % lzxControl.resetTableBlocks == 0) {
                    blockCache.resetFrame(i);
                }

                readBlock = i;

                loadBlock(readBlock);
                if (!blockCache.decompressFrame(readBlock, blockBuffer, (int) resetTable.dataOffset)) {
                    return false;
                }

                if (i == startBlock) {
                    offset = (startBlock == endBlock) ? (endOffset - startOffset)
                                                      : (int) (resetTable.dataOffset - startOffset);
                    out.write(blockCache.getOutput(), startOffset, offset);
                } else if (i == endBlock) {
                    // The last block supplies endOffset bytes; when the range ends exactly on a
                    // block boundary, endOffset is 0 and nothing is written.
                    out.write(blockCache.getOutput(), 0, endOffset);
                } else {
                    // Middle blocks are written as the decoder's whole output array.
                    out.write(blockCache.getOutput(), 0, blockCache.getOutput().length);
                }
                offset++;
            }

            out.flush();
        } else {
            byte[] buffer = new byte[entry.length];

            raf.seek(header.dataOffset + entry.offset);
            raf.read(buffer, 0, entry.length);
            out.write(buffer);
            out.flush();
        }

        return true;
    }

    // Writes a chunk of markup, inserting a line break after each '>' while inQuote is set
    protected boolean writeTextChunk(OutputStream out, byte[] buffer, int start, int length, boolean trailing)
        throws IOException {
        // Returns whether the chunk's last byte is '>'.
        boolean finished = true;

        // trailing is the previous chunk's result, so a '>' that ended the previous chunk gets its
        // line break here, unless the byte after start is a CR or LF.
        if (trailing && inQuote && (buffer[start + 1] != '\r') && (buffer[start + 1] != '\n')) {
            out.write('\n');
        }
        int end  = start + length - 1;
        int last = start;

        // The scan stops before end - 1; buffer[end] is examined after the loop for the quote
        // toggle and the result.
        while (start < (end - 1)) {
            if (buffer[start] == '"') {
                inQuote = !inQuote;
            } else if (inQuote && (buffer[start] == '>') && (buffer[start + 1] != '\r')
                       && (buffer[start + 1] != '\n')) {    
                // Writes from last through the '>' inclusive, then the line break, and resumes
                // after it.
                out.write(buffer, last, start - last + 1);
                out.write('\n');
                last = start + 1;
            }
            start++;
        }
        // Writes whatever remains after the last break, including the final byte.
        if (last <= end) {
            out.write(buffer, last, end - last + 1);
        }
        if (buffer[end] == '"') {
            inQuote = !inQuote;
        }
        finished = (buffer[end] == '>');

        return finished;
    }

    /**
     * Walks the blocks the same way as writeEntryData, but compressed entries pass through
     * writeTextChunk so line breaks are inserted; each chunk's result is passed as trailing to the
     * next chunk. Section 0 entries are copied unchanged.
     */
    public boolean writeEntryText(OutputStream out, ChmDirEntry entry)
        throws IOException {
        inQuote = true;

        if (0 != entry.section) {
            boolean finished     = false;
            int     offset       = 0;
            int     readBlock    = -1;
            int     startBlock   = (int) (entry.offset / resetTable.dataOffset);
            int     endBlock     = (int) ((entry.offset + entry.length) / resetTable.dataOffset);
            int     startOffset  = (int) (entry.offset % resetTable.dataOffset);
            int     endOffset    = (int) ((entry.offset + entry.length) % resetTable.dataOffset);
            int     resetBlock   = startBlock - (startBlock % lzxControl.resetTableBlocks);

            if (startBlock == blockCache.getFrameIndex()) {
                readBlock         = startBlock;
                offset            = (startBlock != endBlock) ? (int) (resetTable.dataOffset - startOffset)
                                                          : (endOffset - startOffset);
                finished = writeTextChunk(out, blockCache.getOutput(), startOffset, offset, false);
                // first block was already decoded; continue with the next one
                offset            = 1;
            } else if (startBlock != (blockCache.getFrameIndex() + 1)) {
                readBlock = resetBlock;
                blockCache.resetFrame(readBlock);

                for (; readBlock < startBlock; readBlock++) {
                    
                    loadBlock(readBlock);
                    if (!blockCache.decompressFrame(readBlock, blockBuffer, (int) resetTable.dataOffset)) {
                        return false;
                    }
                }
            }

            for (int i = startBlock + offset; i <= endBlock; i++) {
       
                if ((i % lzxControl.resetTableBlocks) == 0) {
                    blockCache.resetFrame(i);
                }
                readBlock = i;
      
                loadBlock(readBlock);
                if (!blockCache.decompressFrame(readBlock, blockBuffer, (int) resetTable.dataOffset)) {
                    return false;
                }

                if (i == startBlock) {
                    offset = (startBlock == endBlock) ? (endOffset - startOffset)
                                                      : (int) (resetTable.dataOffset - startOffset);
                    finished = writeTextChunk(out, blockCache.getOutput(), startOffset, offset, finished);
                } else if (i == endBlock) {
                    // The guard is needed because writeTextChunk with length 0 would read
                    // buffer[-1].
                    if (endOffset > 0) {
                        finished = writeTextChunk(out, blockCache.getOutput(), 0, endOffset, finished);
                    }
                } else {
                    finished = writeTextChunk(out, blockCache.getOutput(), 0, blockCache.getOutput().length, finished);
                }
                offset++;
            }

            out.flush();
        } else {
     
            byte[] buffer = new byte[entry.length];
            raf.seek(header.dataOffset + entry.offset);
            raf.read(buffer, 0, entry.length);
            out.write(buffer);
            out.flush();
        }

        return true;
    }

    /**
     * Returns the entry as one piece per covered block: the first piece starts at startOffset, the
     * last stops at endOffset, and middle pieces are cloned so that later decodes do not overwrite
     * them. Returns null if decompression fails. A section 0 entry yields a single piece read from
     * the file, which is also printed to standard output.
     */
    protected byte[][] readEntryBlocks(ChmDirEntry entry) {
        if (0 != entry.section) {
            int     offset      = 0;
            int     startBlock  = (int) (entry.offset / resetTable.dataOffset);
            int     endBlock    = (int) ((entry.offset + entry.length) / resetTable.dataOffset);
            int     startOffset = (int) (entry.offset % resetTable.dataOffset);
            int     endOffset   = (int) ((entry.offset + entry.length) % resetTable.dataOffset);
            int     resetBlock  = startBlock - (startBlock % lzxControl.resetTableBlocks);
            byte[]  buffer;
            // One slot per block; when endOffset is 0, the last slot holds an empty array.
            byte[][] value      = new byte[endBlock - startBlock + 1][];

            if (startBlock == blockCache.getFrameIndex()) {
                offset          = (startBlock != endBlock) ? (int) (resetTable.dataOffset - startOffset)
                                                        : (endOffset - startOffset);
                value[0]        = new byte[offset];
                buffer          = blockCache.output;
                System.arraycopy(buffer, startOffset, value[0], 0, offset);
                offset          = 1;
            } else if (startBlock != (blockCache.getFrameIndex() + 1)) {
                offset = 0;
                blockCache.resetFrame(resetBlock);

                while (resetBlock < startBlock) {
                    buffer = blockCache.output;
                    loadBlock(resetBlock);
                    if (!blockCache.decompressFrame(resetBlock, blockBuffer, (int) resetTable.dataOffset)) {
                        return null;
                    }
                    resetBlock++;
                }
            }
            // Next slot to fill; it is 1 when slot 0 came from the cached block.
            int index = offset;
            for (int i = startBlock + offset; i <= endBlock; i++) {
                if ((i % lzxControl.resetTableBlocks) == 0) {
                    blockCache.resetFrame(i);
                }

                buffer = blockCache.output;
                loadBlock(i);
                if (!blockCache.decompressFrame(i, blockBuffer, (int) resetTable.dataOffset)) {
                    return null;
                }

                if (i == startBlock) {
                    offset      =  (startBlock == endBlock) ? (endOffset - startOffset)
                                                            : (int) (resetTable.dataOffset - startOffset);
                    value[index] = new byte[offset];

                    System.arraycopy(blockCache.output, startOffset, value[index], 0, offset);
                } else if (i == endBlock) {
                    value[index] = new byte[endOffset];
                    System.arraycopy(blockCache.output, 0, value[index], 0, endOffset);
                } else {
                    value[index] = blockCache.output.clone();
                }
                index ++;
            }

            return value;
        } else { 
            byte[][] value = new byte[1][];
            value[0] = new byte[entry.length];
            try{
                raf.seek(header.dataOffset + entry.offset);
                raf.read(value[0], 0, entry.length);
                System.out.println(Arrays.deepToString(value));
            } catch (IOException e) {
                Logger.getInstance().log(1,"Chm", "getObject",e.getLocalizedMessage());
                // A read failure returns null after logging.
                value = (byte[][])null;
            }
            
            return value;
        }
    }

    /**
     * Reads compressed block blockIndex into blockBuffer. The size is the gap to the next
     * reset-table offset, or for the final block the rest of the content entry; e.g. offsets [0,
     * 5000, 9800] with content length 12000 give block 1 4800 bytes and block 2 2200 bytes.
     */
    protected void loadBlock(int blockIndex) {
        long chunkLength;

        if (blockIndex < resetTable.blockOffsets.length - 1) {
            chunkLength = resetTable.blockOffsets[blockIndex + 1] - resetTable.blockOffsets[blockIndex];
        } else {
            chunkLength = contentEntry.length - resetTable.blockOffsets[blockIndex];
        }

        // Reallocates only when the buffer is too small, so it may stay larger than the current
        // block.
        if ((blockBuffer == null) || (blockBuffer.length < chunkLength)) {
            blockBuffer = new byte[(int) chunkLength];
        }

        try {
            raf.seek(header.dataOffset + contentEntry.offset + resetTable.blockOffsets[blockIndex]);
            int n = raf.read(blockBuffer, 0, (int) chunkLength);

            // After a short read, or when the buffer is larger than the block, the bytes past the
            // read are zeroed so that leftovers from an earlier block are not decoded.
            if ((n > 0) && (n < blockBuffer.length)) {
                
                Arrays.fill(blockBuffer, n, blockBuffer.length, (byte) 0);
            }
        } catch (IOException e) {}
    }

    /**
     * Clears toc and adds one item per folders entry with a non-empty file name, in directory
     * order, marked as not a folder. Returns the item count and stops early on cancel.
     */
    public int listChapters(ArrayList<ChapterItem> toc) {
        
        toc.clear();
        int len = folders.size();

        for (int i = 0; i < len; i++) {
            if (cancelled) {
                break;
            }
            ChmDirEntry entry = folders.get(i);
            if ((entry == null) || (entry.path == null)) {
                continue;
            }
            
            int pos      = entry.path.lastIndexOf('/');
            String label = entry.getFileName();
            if ((label != null) && (label.length() > 0)) {
                toc.add(new ChmChapterItem(label, entry.path, false));
            }
        }
        
        return toc.size();
    }

    /**
     * Lists the children of parentPath: PARENT first unless parentPath is "/", then files entries
     * one level below it, then every folders entry that contains parentPath at position 0 or 1 and
     * for which isHtml holds.
     */
    public int listChildren(ArrayList<ChapterItem> toc, String parentPath) {
        
        toc.clear();
        if (parentPath == null) { 
            return 0;
        }

        ChmDirEntry entry;
        int len = parentPath.length();
        
        // Normalises the parent, e.g. "docs" becomes "docs/" and later "/docs/" with len 6. PARENT
        // is decided before the leading slash is added, and an empty parentPath stays empty but
        // still gets PARENT.
        if ((len > 0) && (parentPath.charAt(len - 1) != '/')) {
            parentPath += "/";
            len++;
        }
        if (!parentPath.equals("/")) {
            toc.add(ChmChapterItem.PARENT);
        }
        if ((parentPath.length() > 0) && (parentPath.charAt(0) != '/')) {
            parentPath = "/" + parentPath;
            len++;
        }

       
        int pos;

        for (int i = 0; i < files.size(); i++) {
            if (cancelled) {
                break;
            }
            entry = files.get(i);

            if (entry != null) { 
                if (entry.path == null) {
                    continue;
                }
                // Only prefix matches count: position 0, or position 1 after a leading '/'.
                pos = entry.path.indexOf(parentPath);    
                if ((pos < 0) || (pos > 1)) {
                    continue;
                }
                if ((pos == 1) && (entry.path.charAt(0) != '/')) {
                    continue;
                }

                // Remainder after the parent, e.g. parent "/docs/" and path "/docs/img/" give
                // "img/". Its single slash sits at 3, which is the final character, so the label
                // becomes "img". A remainder such as "img/sub/" has two slashes and is skipped.
                String label = entry.path.substring(pos + len);
                int first    = label.indexOf('/');
                int last     = label.lastIndexOf('/');
                label.trim();

                // Skips empty remainders, which are the parent itself, and special entries that
                // are not roots.
                if ((label.length() < 1) || (!entry.isRoot() && entry.isSpecial())) {
                    continue;
                }

                if (first != last) {
                    continue;
                }
                if (-1 != last) {
                    if (last < (label.length() - 1)) {
                        label = label.substring(last);
                    } else {
                        label = label.substring(0, last);
                    }
                }

                if (label.length() > 0) {
                    toc.add(new ChmChapterItem(label, entry.path, entry.isRoot()));
                }
            }
        }

        for (int i = 0; i < folders.size(); i++) {
            if (cancelled) {
                break;
            }
            entry = folders.get(i);
            if (entry != null) {
                if (entry.path == null) {
                    continue;
                }
                pos = entry.path.indexOf(parentPath);    
                if ((pos < 0) || (pos > 1)) {
                    continue;
                }
                if ((pos == 1) && (entry.path.charAt(0) != '/')) {
                    continue;
                }
                if (entry.isHtml()) {
                   
                    // Folders entries are labelled by file name, at any depth below the parent.
                    toc.add(new ChmChapterItem(entry.getFileName(), entry.path, false));
                }
            }
        }

        return toc.size();
    }

    /**
     * Each digest byte is formatted with %x, which prints one or two hex digits without zero
     * padding, so the name is at most 32 characters. Returns an empty name when filePath is null
     * or MD5 is unavailable.
     */
    protected String md5Name() {    
        if (filePath != null) {
            try {
                MessageDigest md     = MessageDigest.getInstance("MD5");
                md.update(filePath.getBytes());
                byte[]        bytes  = md.digest();
                StringBuilder hex    = new StringBuilder(bytes.length * 2);
                 
                for (int i = 0; i < bytes.length; i++) {
                    hex.append(String.format("%x", bytes[i]));
                }

                return hex.toString();
            } catch (NoSuchAlgorithmException caught) {}
        }

        return new String("");
    }

    public String getOutputDir() {
        return outputDir;
    }

    /**
     * Joins with a single '/': "a.htm" and "/a.htm" both become outputDir + "/a.htm".
     */
    public String resolveOutputPath(String path) {
        if ((path != null) && (path.length() > 0) && (path.charAt(0) != '/')) {
            return outputDir + "/" + path;
        } else {
            return outputDir + path;
        }
    }

    /**
     * Canonical paths resolve "..", so "/out/x/../../etc" counts as outside. Adding the separator
     * to the prefix keeps a sibling such as "/outside" from matching "/out".
     */
    private boolean isInsideOutputDir(String target) throws IOException {
        String base   = new File(outputDir).getCanonicalPath();
        String dest   = new File(target).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;

        return dest.equals(base) || dest.startsWith(prefix);
    }

    public int getOutputDirLength() {
        return outputDir.length();
    }

    public boolean hasDefaultEntry() {
        return (defaultEntry != null);
    }

    public ChmDirEntry getDefaultEntry() {
        return defaultEntry;
    }

    /**
     * Requires hasDefaultEntry to be true.
     */
    public String getDefaultEntryPath() {
        return outputDir + "/" + defaultEntry.path;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getEncoding() {
        return header.encoding;
    }

    /**
     * When no title was read, falls back to the first folders path that is non-blank and not "/".
     */
    public String getTitle() {
        if (title != null) {
            return title;
        }

        for (int i = 0; i < folders.size(); i++) {
            String p = folders.get(i).path;

            if ((p != null) && (p.length() > 0)) {
                p = p.trim();

                if ((p.length() > 0) && !p.equals("/")) {
                    return p;
                }
            }
        }

        return null;
    }


    /**
     * Looks for the "/#SYSTEM" entry in files and reads its records as little-endian shorts for
     * code and length. Returns the first code 2 record of 1 to 1023 bytes, decoded with the
     * header's encoding, or null if there is none.
     */
    private String readTitle() throws IOException {
        String str = null;
        ChmDirEntry entry;
        int     len     = files.size();
        int     size;
        int     rspSize;
        int     offset;

        for (int i = 0; i < len; i++) {
            entry = files.get(i);

            if (entry.path.equals("/#SYSTEM")) {   
                raf.seek(header.dataOffset + entry.offset);
                size = entry.length;
                byte[] data = new byte[entry.length];

                raf.read(data);
                
                offset = 0;

                // records of (code, length, data); code 2 holds the title
                while (size > 0) {
                    int value = ByteUtils.readShortLE(data, offset);
                    offset += 2;
                    rspSize = ByteUtils.readShortLE(data, offset);
                    offset += 2;

                    if ((value == 0x02) && (rspSize < 1024) && (rspSize > 0)) {
                        return new String(data, offset, rspSize, getEncoding()).trim();
                    } else {
                        // Each record uses 4 header bytes plus its data, e.g. a 10-byte record
                        // takes up 14 bytes.
                        size   -= rspSize + 4;
                        offset += rspSize;
                    }
                }
            }
        }

        return str;
    }


}
