/*
 * Input stream that XORs each byte read from the wrapped stream with a fixed constant, passing end
 * of stream (-1) through unchanged. Only single-byte read and close are overridden.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import java.io.IOException;
import java.io.InputStream;

public class XorInputStream extends InputStream  {

    private InputStream source;

    public XorInputStream(InputStream source) {
        if (source == null) {
            throw new NullPointerException("输入流不能为空！");
        }

        this.source = source;
    }


    @Override
    public int read() throws IOException {
        int readVal = source.read();

        if (readVal != -1) {
            return readVal ^ 0x133A070;
        } else {
            return readVal;
        }
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
