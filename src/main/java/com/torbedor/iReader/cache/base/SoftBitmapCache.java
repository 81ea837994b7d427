/*
 * Keeps bitmaps in memory behind soft references keyed by string, so the garbage collector may
 * reclaim them when memory runs low; get treats a cleared or recycled bitmap as a miss.
 */
package com.torbedor.iReader.cache.base;

import android.graphics.Bitmap;

import imagecache.ImageCache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class SoftBitmapCache implements ImageCache {
	private Hashtable<String, SoftBitmapRef> cacheMap = new Hashtable<String, SoftBitmapCache.SoftBitmapRef>();

	private class SoftBitmapRef extends SoftReference<Bitmap> {
		protected SoftBitmapRef(Bitmap bitmap,
				ReferenceQueue<? super Bitmap> queue) {
			super(bitmap, queue);
		}
	}

	private ReferenceQueue<Bitmap> refQueue = new ReferenceQueue<Bitmap>();

	@Override
	public Bitmap put(String key, Bitmap bitmap) {
		// Each entry is registered with refQueue, and putting the same key twice keeps only the
		// newest reference.
		SoftBitmapRef ref = new SoftBitmapRef(bitmap, refQueue);
		cacheMap.put(key, ref);
		return ref.get();
	}

	@Override
	public Bitmap get(String key) {
		Bitmap b = null;
		try {
			SoftBitmapRef ref = cacheMap.get(key);
			b = ref != null ? ref.get() : null;
			// A bitmap that was collected or recycled after caching is reported as null, so
			// callers must load it again.
			if (b != null && !b.isRecycled()) {
				return b;
			} else {
				b = null;
			}
		} catch (Exception e) {
			b = null;
		}
		return b;
	}

	@Override
	public void clear() {
	}

	@Override
	public Bitmap getFromDisk(String key) {
		return null;
	}

	@Override
	public void trimMemory(int level) {
		
	}

}
