/*
 * Uploads a file as multipart/form-data POST bodies through CacheHttpChannel. prepare stores the
 * target, field name and file size, and registers an UploadListener; send then builds a body and
 * posts it. Each body holds the part header, a slice of file data and a closing boundary line. The
 * size and offset of the slice come from chunkIndex and chunkCount, which UploadListener also
 * reads to decide when to delete the file.
 */
package com.torbedor.net;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.UnsupportedEncodingException;

public class MultipartUploader {
    private static final int CHUNK_SIZE = 1024;
    private static final String BOUNDARY = "---------------------------7dc3342271896";
    private static final String BOUNDARY_END = "\r\n-----------------------------7dc3342271896--\r\n";

    private CacheHttpChannel client;
    private String url;
    private String formFieldName;
    String filePath;
    boolean deleteAfterUpload;
    private int fileSize;
    private byte[] buffer;
    int chunkCount;
    int chunkIndex;
    private int lastChunkSize;
    EventCallback callback;

    public void prepare(String file, String url, String fieldname, boolean deleteAfterSent) {
        this.url = url;
        filePath = file;
        formFieldName = fieldname;
        deleteAfterUpload = deleteAfterSent;
        // The size is narrowed to int, and it is used as the slice length when chunkIndex is 0.
        fileSize = (int) FILE.getSize(filePath);
        client = new CacheHttpChannel();
        client.setEventListener(new UploadListener(this));
    }

    public void setCallback(EventCallback cb) {
        callback = cb;
    }

    public void send() {
        String s = URL.appendURLParam(url);
        s += "";
        buildNextChunk();
        // buildNextChunk leaves buffer null on an encoding or read failure, and then nothing is
        // posted.
        if (buffer != null) {
            client.addHeader("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            client.post(s, buffer);
        }
    }

    public void cancel() {
        client.cancel();
    }

    private void buildNextChunk() {
        buffer = null;
        StringBuilder builder = new StringBuilder();
        builder.append("--")
                .append(BOUNDARY)
                .append("\r\n")
                .append("Content-Disposition: form-data; name=\"" + formFieldName + "\"; filename=\"" + FILE.getName(filePath) + "\"\r\n")
                .append("Content-Type: application/octet-stream\r\n")
                .append("\r\n");

        byte[] headers;
        try {
            headers = builder.toString().getBytes("UTF-8");
        } catch (Exception e) {
            LOG.E("Upload", "Encoding error 1");
            return;
        }
        int chunkReadSize;
        // With chunkIndex 0 the slice is the whole file. For a 3000-byte file, 3000 bytes are read
        // from offset chunkCount * 1024, which is 0 on the first call.
        if (chunkIndex == 0) {
            chunkReadSize = fileSize;
        } else if (chunkIndex == chunkCount + 1) {
            chunkReadSize = lastChunkSize;
        } else {
            chunkReadSize = CHUNK_SIZE;
        }

        int headerSize = headers.length;
        // The trailer is ASCII, so its char count equals its UTF-8 byte count, and the array fits
        // the header, the data and the trailer exactly.
        buffer = new byte[headerSize + "\r\n-----------------------------7dc3342271896--\r\n".length() + chunkReadSize];
        System.arraycopy(headers, 0, buffer, 0, headerSize);
        int writeOffset = headerSize;
        boolean success = FILE.readData(filePath, chunkCount * CHUNK_SIZE, chunkReadSize, buffer, writeOffset);
        if (!success) {
            buffer = null;
        } else {
            writeOffset += chunkReadSize;
            // Incremented after each successful read, which moves the offset of the next slice on
            // by CHUNK_SIZE.
            chunkCount++;
            byte[] endbuf;
            try {
                endbuf = "\r\n-----------------------------7dc3342271896--\r\n".getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                buffer = null;
                LOG.E("Upload", "Encoding error 2");
                return;
            }
            System.arraycopy(endbuf, 0, buffer, writeOffset, endbuf.length);
        }
    }
}
