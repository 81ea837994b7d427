/*
 * Stream helpers that copy an InputStream into an OutputStream, read a stream fully into a String,
 * and make NUL characters visible in text.
 */
package com.torbedor.iReader.wifi.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils
{
  private static final int DEFAULT_BUFFER_SIZE = 8192;
  
  private IoUtils() {}
  
  public static long copy(InputStream in, OutputStream out, boolean closeOutOnFinish)
    throws IOException
  {
    return copy(in, out, closeOutOnFinish, new byte[DEFAULT_BUFFER_SIZE]);
  }
  
  /**
   * Returns the number of bytes read. At end of input the output is closed, or only flushed,
   * depending on closeOutOnFinish, and the input is closed; both references are then nulled so the
   * finally block skips them. If a read or write throws, finally closes the input quietly and
   * closes the output only when closeOutOnFinish is set. A null out just drains and counts the
   * input.
   */
  public static long copy(InputStream in, OutputStream out, boolean closeOutOnFinish, byte[] buffer)
    throws IOException
  {
    long count = 0L;
    try
    {
      for (;;)
      {
        int sz = in.read(buffer);
        if (sz == -1)
        {
          if (out != null)
          {
            if (closeOutOnFinish) {
              out.close();
            } else {
              out.flush();
            }
            out = null;
          }
          in.close();
          in = null;
          return count;
        }
        if (sz > 0)
        {
          count += sz;
          if (out != null) {
            out.write(buffer, 0, sz);
          }
        }
      }
    }
    finally
    {
      if (in != null) {
        try
        {
          in.close();
        }
        catch (IOException ignored) {}
      }
      if ((closeOutOnFinish) && (out != null)) {
        try
        {
          out.close();
        }
        catch (IOException ignored) {}
      }
    }
  }
  
  public static String readToString(InputStream in)
    throws IOException
  {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    copy(in, output, true);
    // No charset is given here, so the bytes are decoded with the platform default charset.
    return output.toString();
  }
  
  public static String readToString(InputStream in, String charset)
    throws IOException
  {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    copy(in, output, true);
    return output.toString(charset);
  }
  
  /**
   * Example: the three chars a, NUL, b become the four chars a, backslash, 0, b. A null string or
   * one without NUL is returned as the same object.
   */
  public static String escapeNulls(String s)
  {
    if ((s == null) || (s.indexOf('\000') == -1)) {
      return s;
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char ch = s.charAt(i);
      switch (ch)
      {
      case '\000': 
        sb.append("\\0");
        break;
      default: 
        sb.append(ch);
      }
    }
    return sb.toString();
  }
}
