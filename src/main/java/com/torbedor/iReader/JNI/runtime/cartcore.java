/*
 * Holds a native handle from Init and the path of one EPUB file, and forwards open, header, token,
 * decode and image calls to the JNI layer with that handle. The open, close, header and image
 * calls take the lock on cartcore.class, so they are serialised across all instances. After
 * closeCart the handle is 0.
 */
package com.torbedor.iReader.JNI.runtime;

import com.torbedor.iReader.JNI.JNICartCore;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

public class cartcore extends JNICartCore
{
    private long mPtr;
    private String mEpubPath; 
    private boolean isTokenStatus;
    public  cartcore(String epubPath)
    {
    	mPtr = Init();
    	mEpubPath =epubPath;  
    	isTokenStatus = false;
	}
    
    public boolean havaEpub()
    {
      return FILE.isExist(mEpubPath);
    }
    
    public void setTokenStatus(boolean flag)
    {
    	isTokenStatus=flag;
    }
    public boolean isTokenStatus()
    {
    	return isTokenStatus;
    }
    
    /**
     * Zeroes mPtr under the same lock, so later calls pass 0 rather than the closed handle.
     */
    public void closeCart()
    {
    	synchronized (cartcore.class)
		{
    		Close(mPtr);
    		mPtr = 0;
		}
    }
    
    public static String decodeHeader(String data)
    {
    	return DecodeHeader(data);
    }
    
    public String getEpubHeader()
    {
    	synchronized (cartcore.class)
		{
    	return GetHeader(mPtr);
		}
    }
    
    public static String getEpubHeader(String p)
    {
    	synchronized (cartcore.class)
		{
    	return GetEpubHeader(p);
		}
    }
    
    public void setToken(String Token)
    {
    	SetToken(mPtr,Token);
    }
    
    public int openBook(String path)
    {
        synchronized (cartcore.class)
		{
        	return Open(mPtr,path);
		}
    }
    
    /**
     * Opens the path given to the constructor.
     */
    public int openBook()
    {
        synchronized (cartcore.class)
		{
            return Open(mPtr,mEpubPath);
		}
    }
    
    /**
     * Returns the length from the native decoder, or -1 when an exception occurs, including for a
     * null data array, whose length is read inside the try.
     */
    public int decodeOnlinePage(int ChapID,int pageID,byte[] data)
    {
        int len =-1;
        try{
        	len = DecodeData(mPtr,ChapID,pageID,data,data.length);
        }
        catch (Exception e)
        {
            LOG.E("cartcore", "decodeOnlinePage()-->decode fail");
        }
        return   len;
    }
    
    /**
     * A null or empty buffer returns 0 without reaching native code.
     */
    public int getImageData(int id, int index, byte[] buffer)
    {
        int len =0;
        if (buffer == null || buffer.length == 0)
            return 0;
        
        synchronized (cartcore.class)
		{
        	len = GetImageData(mPtr,id, buffer,buffer.length);
		}
        return len;
    }
    
    
    /**
     * Checks the RIFF container header: bytes 0 to 3 must read RIFF and bytes 8 to 11 WEBP, and
     * arrays of 12 bytes or fewer are rejected.
     */
    private static final boolean isWebp(byte[] data)
    {
        return !(data == null || data.length <= 12 || data[0] != 'R'
                || data[1] != 'I' || data[2] != 'F' || data[3] != 'F'
                || data[8] != 'W' || data[9] != 'E' || data[10] != 'B' || data[11] != 'P');
    }
}
