/*
 * Output stream that XORs each written value with the same constant XorInputStream uses, then
 * writes it to the wrapped stream; flush and close are forwarded.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import java.io.IOException;
import java.io.OutputStream;

public class XorOutputStream extends OutputStream {

    private OutputStream target;

    public XorOutputStream(OutputStream target) {
        if (target == null) {
            throw new NullPointerException("输出流不能为空！");
        }

        this.target = target;
    }


    @Override
    public void write(int i) throws IOException {
        target.write(i ^ 0x133A070);
    }

    @Override
    public void close() throws IOException {
        this.target.close();
    }

    @Override
    public void flush() throws IOException {
        this.target.flush();
    }
}
