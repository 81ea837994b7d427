/*
 * Keeps one string per key in a single process-wide DiskLruCache under a ".proto" directory, which
 * the first store constructed opens lazily. Each store's key is the hash code of the name it was
 * given. write saves "hash##_#_##data", and read checks that hash and drops entries whose text no
 * longer matches it. Failures are printed and turned into null, empty or false results instead of
 * being thrown.
 */
package com.torbedor.net;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.DiskLruCache;
import com.torbedor.iReader.tools.StorageUtil;

import java.io.File;

public class DiskCacheStore
    implements CacheStore
{

    public DiskCacheStore(String name)
    {
        storedHash = 0L;
        key = null;
        // Different names with equal hashCode values share one entry.
        key = String.valueOf(name.hashCode());
        openCache();
    }

    private void openCache()
    {
        try
        {
            // The class lock ensures only one thread opens the shared cache. If opening fails,
            // sCache stays null, so read, write, exists and size report nothing, and the next
            // constructor tries again.
            synchronized (DiskCacheStore.class)
            {
            	if(sCache != null)
            		return;
            	File file = getCacheDir(APP.getAppContext(), ".proto");
            	if (!file.exists()) { 
            		file.mkdirs(); 
            	}
            	sCache = DiskLruCache.open(file, APP_VERSION, 1, MAX_CACHE_BYTES);
            	return;
            }
        } catch (Throwable th) {
			if(th!=null){
				th.printStackTrace();
			}
		}
    }
    
    /**
	 * 获取缓存目录
	 */
    public File getCacheDir(Context context, String uniqueName) { 
        String cachePath; 
    	// Uses external storage when it is mounted or not removable. getExternalCacheDir can
    	// return null, which throws here, so the fallback path is built from
    	// StorageUtil.getStorageRoot().
    	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) { 
    		try {
    			cachePath = context.getExternalCacheDir().getPath(); 
    		} catch (Throwable e) {
    			cachePath = StorageUtil.getStorageRoot() + "Android/data/" + context.getPackageName() + "/cache/" ;
			}
    	} else { 
    		cachePath = context.getCacheDir().getPath(); 
    	} 
    	return new File(cachePath + File.separator + uniqueName); 
    }

    
    
    @Override
    public String read()
    {
        if (!exists())
            return null;
        // Returns null when there is no entry or the hash does not match. Returns "" when the
        // snapshot vanished, the text lacks the separator, or parsing fails.
        String data = "";
        try
        {
            String result = "";
            DiskLruCache.Snapshot snapShot = sCache.get(key);
            if (snapShot != null)
            {
                result = snapShot.getString(0);
                String resultArr[] = result.split("##_#_##");
                if (resultArr != null && resultArr.length >= 2)
                {
                    storedHash = Integer.parseInt(resultArr[0]);
                    data = resultArr[1];
                    // A stored hash of 0 skips the check. Otherwise, for example, "123##_#_##abc"
                    // is removed because 123 differs from "abc".hashCode().
                    if (storedHash != 0L && storedHash != (long)data.hashCode())
                    {
                        sCache.remove(key);
                        data = null;
                    }
                }
            }
            
        } catch (Throwable th) {
			if(th!=null){
				th.printStackTrace();
			}
			// A non-numeric hash prefix throws in parseInt, which lands here and deletes the
			// entry.
			remove();
		}
        return data;
    }

    @Override
    public boolean write(String data)
    {
        // Returns false without writing when the cache never opened or data is null or empty.
        if (sCache == null || TextUtils.isEmpty(data))
            return false;
        try
        {
            DiskLruCache.Editor editor = sCache.edit(key);
            if (editor != null)
            {
                // The hash of data is stored in front of it so read can detect text that has
                // changed.
                String text = String.valueOf(data.hashCode()) + "##_#_##" + data;
                editor.set(0, text);
                editor.commit();
                sCache.trimToSize();
            }
        } catch (Throwable th) {
			if(th!=null){
				th.printStackTrace();
			}
		}finally{
			close();
		}
        return true;
    }

    @Override
    public boolean exists()
    {
        try {
			return sCache != null && sCache.get(key) != null;
		} catch (Throwable th) {
			if(th!=null){
				th.printStackTrace();
			}
		}
		return false;
    }

    @Override
    public void close()
    {
    }

    @Override
    public long size()
    {
        return sCache != null ? sCache.size(key) : 0L;
    }

    @Override
    public boolean remove()
    {
        try {
			return sCache != null && sCache.remove(key);
		} catch (Throwable th) {
			if(th!=null){
				th.printStackTrace();
			}
		}
		return false;
    }

    private static final String SEPARATOR = "##_#_##";
    /**
     * 30 MiB.
     */
    private static final long MAX_CACHE_BYTES = 0x1e00000L;
    /**
     * Static, so every DiskCacheStore instance shares this one cache.
     */
    private static DiskLruCache sCache = null;
    private long storedHash;
    private String key;
    private final int APP_VERSION = 6000;
}
