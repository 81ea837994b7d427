package com.torbedor.iReader.wifi.http;

import java.io.File;

/**
 * One part of a multipart upload: its form field, file name, type and where it was stored.
 */
public class UploadPart {
    private final String fieldName;
    private final String fileName;
    private final String contentType;
    private final String transferEncoding;
    private HttpHeaders headers;
    /** The file the part is written to while it arrives. */
    public File tempFile;
    /** The extension of the uploaded file name, with its dot. */
    public String extension;

    public UploadPart(String fieldName, String fileName, String contentType, String transferEncoding) {
        this.fieldName = fieldName;
        this.fileName = fileName;
        this.contentType = contentType;
        this.transferEncoding = transferEncoding;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public String getTransferEncoding() {
        return transferEncoding;
    }

    /** A part without a file name (a plain form field) carries no file. */
    public boolean isSkipped() {
        return fileName == null || fileName.length() == 0;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public void setHeaders(HttpHeaders headers) {
        this.headers = headers;
    }

    /** Removes what was stored of the part. */
    public void delete() {
        if (tempFile != null) {
            tempFile.delete();
        }
    }
}
