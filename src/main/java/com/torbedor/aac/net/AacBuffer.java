/*
 * Keeps a partly downloaded stream in a data file named "tmp" inside the directory it is given,
 * with a serialized list of the stored byte ranges in "tmp.info". write() stores bytes at their
 * stream offset in the file, mirrors them into a 240 KiB in-memory window when they fit it, and
 * merges the range into the list. read() serves bytes only when one stored range covers the whole
 * request, and refills the window from the file when needed. getDownloadBuffer() tells a
 * downloader which gap to fetch next. mLock serializes writes, reads and resets; after release()
 * writes return silently, reads return -1, and the range list is saved for the next instance.
 */
package com.torbedor.aac.net;

import app.log.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AacBuffer {
	/**
	 * Window capacity: 1024 * 240 = 245760 bytes.
	 */
	private static final int MAX_LENGTH = 1024 * 240;
	/**
	 * The window holds mPosition valid bytes that start at stream offset mOffset. write() or
	 * read() allocates it on first use.
	 */
	private volatile byte[] mBuffer;
	private volatile int mOffset;
	private volatile int mPosition;
	/**
	 * Guards the file writer, the window and the range list across write(), read(),
	 * addBufferInfo(), release() and onFileDeleted().
	 */
	private Object mLock = new Object();
	private volatile boolean isReleased = false;
	/**
	 * release() clears both flags for good; onFileDeleted() clears mCanWrite only while it reopens
	 * the file.
	 */
	private volatile boolean mCanWrite = true;
	private volatile boolean mCanRead = true;
	public static final String FILE_INFO = "tmp.info";
	public static final String FILE_ABK = "tmp";
	private String mDirPath;
	private RandomAccessFile mFileWriter;
	/**
	 * Orders ranges by ascending start for getDownloadBuffer().
	 */
	private Comparator mComparator = new Comparator<BufferInfo>() {
		public int compare(BufferInfo o1, BufferInfo o2) {
			return o1.mStart - o2.mStart;
		}
	};
	/**
	 * A stored byte range. write() records [offset, offset + length), but the contain checks treat
	 * mEnd as inclusive, so a range ending at 100 and one starting at 100 count as touching and
	 * get merged.
	 */
	public static class BufferInfo implements Serializable { 
		public int mStart;
		public int mEnd;

		public BufferInfo(int start, int end) {
			mStart = start;
			mEnd = end;
		}
		
		public boolean contain(int otherStart){
			return otherStart >= mStart && otherStart <= mEnd;
		}
		
		public boolean contain(BufferInfo otherBufferInfo){
			return mStart <= otherBufferInfo.mStart && mEnd >= otherBufferInfo.mEnd;
		}
		
		/**
		 * Checks only whether the other range's endpoints fall inside this one, so a wider range
		 * that encloses this one is not detected; addBufferInfo() therefore tests both directions.
		 */
		public boolean connect(BufferInfo otherBufferInfo){
			return contain(otherBufferInfo.mStart) || contain(otherBufferInfo.mEnd);
		}
		
		/**
		 * On contact, widens both this and the other object to their union, e.g. [0,100] and
		 * [50,200] both become [0,200]; otherwise neither changes.
		 */
		public BufferInfo append(BufferInfo otherBufferInfo){
			if(connect(otherBufferInfo)){
				mStart = otherBufferInfo.mStart = Math.min(mStart, otherBufferInfo.mStart);
				mEnd = otherBufferInfo.mEnd = Math.max(mEnd, otherBufferInfo.mEnd);
			}
			return this;
		}
		
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			BufferInfo that = (BufferInfo) o;

			if (mStart != that.mStart) return false;
			return mEnd == that.mEnd;
		}
		
		@Override
		public String toString() {
			return "BufferInfo{" +
					"mStart=" + mStart +
					", mEnd=" + mEnd +
					'}';
		}
	}
	
	public static class CacheInfo implements Serializable{
		public CopyOnWriteArrayList<BufferInfo> mBufferList = new CopyOnWriteArrayList<BufferInfo>();
		volatile int mContentLength;
		/**
		 * Sums range lengths, which equals the stored byte count because addBufferInfo() keeps
		 * ranges merged and disjoint; a content length of 0 means unknown and yields false.
		 */
		boolean isDownloadAll(){
			if(mContentLength == 0)
				return false;
			int length = 0;
			for(BufferInfo bufferInfo : mBufferList){
				length += (bufferInfo.mEnd - bufferInfo.mStart);
			}
			return length >= mContentLength;
		}
	}
	
	private CacheInfo mCacheInfo;
	/**
	 * Loads the ranges before init() opens the data file, because loadCacheInfo() deletes the data
	 * file when no range list is found and init() then recreates it empty.
	 */
	public AacBuffer(File aacCacheFile) {
		mDirPath = aacCacheFile.getAbsolutePath();
		mCacheInfo = loadCacheInfo();
		init();
	}
	
	public void setContentLength(int contentLength){
		mCacheInfo.mContentLength = contentLength;
	}
	
	public CacheInfo getCacheInfo(){
		return mCacheInfo;
	}
	
	/**
	 * Counts valid bytes in the in-memory window, not the size of the stored data.
	 */
	public int length(){
		return mPosition;
	}
	
	public int getContentLength(){
		return mCacheInfo.mContentLength;
	}
	
	public boolean isDownloadAll(){
		return mCacheInfo.isDownloadAll();
	}
	
	/**
	 * Every write goes to the file first. Bytes are also copied into the window when they extend
	 * it contiguously or overlap its valid bytes. Any other write leaves it as is, and read() later
	 * reloads it from the file.
	 */
	public void write(int offset, byte[] buffer, int bufferOffset, int length) throws IOException {
		synchronized (mLock) {
			if (!mCanWrite) {
				return;
			}

			// Writes at the absolute stream offset, so out-of-order writes leave gaps that the
			// range list marks as missing.
			mFileWriter.seek(offset);
			mFileWriter.write(buffer, bufferOffset, length);
			
			// The first write after creation or reset anchors the window at its offset.
			if(mBuffer == null){
				mBuffer = new byte[MAX_LENGTH];
				mOffset = offset;
			}
			
			// Contiguous growth is capped by the capacity, e.g. with mOffset 0 and mPosition
			// 245000, a 2000-byte write at 245000 copies 760 bytes; the rest stays only in the
			// file.
			if(mPosition < MAX_LENGTH && offset == mOffset + mPosition){
				int saveLength = Math.min(length, MAX_LENGTH - mPosition);
				System.arraycopy(buffer, bufferOffset, mBuffer, offset - mOffset, saveLength);
				mPosition += saveLength;
			}else{
				// Only the overlap with valid window bytes is refreshed, e.g. mOffset 1000,
				// mPosition 500, a 600-byte write at 1200 copies 300 bytes to window index 200 and
				// leaves mPosition alone.
				int from = Math.max(offset, mOffset);
				int to = Math.min(offset + length, mOffset + mPosition);
				if(from < to){
					System.arraycopy(buffer, bufferOffset + from - offset, mBuffer, from - mOffset, to - from);
				}
			}
			// Recorded even when the window took no bytes, since read() can reload them from the
			// file.
			addBufferInfo(new BufferInfo(offset, offset + length));
		}
	}

	/**
	 * Returns the bytes copied, or -1 when the request is not inside one stored range or reading
	 * was turned off.
	 */
	public int read(int offset, byte[] buffer) {
		BufferInfo needBuffer = new BufferInfo(offset, offset + buffer.length);
		if(!contaninBuffer(needBuffer)){
			DebugLog.error("Chw", "seek " + offset + " " + mCacheInfo.mBufferList.toString() + " "  +
					needBuffer.toString() + " " + contaninBuffer(needBuffer) + " " +  mCacheInfo.mContentLength);
			return -1;
		}
		synchronized (mLock) {
			if (!mCanRead)
				return -1;
			// Reloads the window starting exactly at offset whenever any part of the request lies
			// outside it.
			if (offset + buffer.length > mOffset + mPosition || offset < mOffset) {
				try {
					if (!mCanRead)
						return -1;
					if (mBuffer == null) {
						mBuffer = new byte[MAX_LENGTH];
					}
					File aacCacheFile = new File(mDirPath, FILE_ABK);
					RandomAccessFile fileReader = new RandomAccessFile(aacCacheFile, "r");
					fileReader.seek(offset);
					this.mOffset = offset;
					// Reads at most MAX_LENGTH bytes; the count returned becomes the new valid
					// length.
					mPosition = fileReader.read(mBuffer);
					fileReader.close();
					DebugLog.info("Chw3", "seek " + offset + " positon " + mPosition);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Equals buffer.length when the window covers the request; after a reload it is capped
			// by the bytes the file returned.
			int readBytes = Math.min(mPosition - (offset - mOffset), buffer.length);
			System.arraycopy(mBuffer, offset - this.mOffset, buffer, 0, readBytes);
			return readBytes;
		}
	}
	
	/**
	 * Merges the new range with every stored range it touches, so stored ranges stay disjoint;
	 * e.g. with [0,100] and [200,300] stored, adding [100,200] leaves only [0,300].
	 */
	private void addBufferInfo(BufferInfo newBufferInfo){
		synchronized (mLock) {
			// Walks backwards so remove(i) never shifts an index still to be visited.
			for (int i = mCacheInfo.mBufferList.size() - 1; i >= 0; i--) {
				BufferInfo bufferIndo = mCacheInfo.mBufferList.get(i);
				if (bufferIndo.connect(newBufferInfo) || newBufferInfo.connect(bufferIndo)) {
					mCacheInfo.mBufferList.remove(i);
					// append mutates both objects, so newBufferInfo ends as the union whichever
					// side detected the contact.
					newBufferInfo.append(bufferIndo.append(newBufferInfo));
				}
			}
			mCacheInfo.mBufferList.add(newBufferInfo);
		}
	}
	
	private boolean contaninBuffer(BufferInfo needBuffer) {
		boolean result = false;
		for (int i = 0; i < mCacheInfo.mBufferList.size(); i++) {
			if (mCacheInfo.mBufferList.get(i).contain(needBuffer)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the first missing gap at or after needBuffer.mStart as [start, end), ignoring
	 * needBuffer.mEnd. E.g. with [0,100] and [300,400] stored and start 50, start moves to 100 and
	 * end becomes 300; with nothing stored past start, end stays Integer.MAX_VALUE.
	 */
	public BufferInfo getDownloadBuffer(BufferInfo needBuffer){
		List bufferList = Arrays.asList(mCacheInfo.mBufferList.toArray());
		Collections.sort(bufferList, mComparator);
		
		int start = needBuffer.mStart;
		// end is the start of the first cached range at or after start
		int end = Integer.MAX_VALUE;
		for(int i = 0; i < bufferList.size(); i++){
			BufferInfo bufferInfo = (BufferInfo) bufferList.get(i);
			if(bufferInfo.mEnd <= needBuffer.mStart){
				start = needBuffer.mStart;
			}else if(bufferInfo.contain(needBuffer.mStart)){
				start = bufferInfo.mEnd;
			}
			if(bufferInfo.mStart >= start){
				end = bufferInfo.mStart;
				break;
			}
		}
		
		// null means nothing remains to fetch once the content length is known.
		if(start >= mCacheInfo.mContentLength && mCacheInfo.mContentLength != 0){ 
			return null;
		}
		return new BufferInfo(start, end);
	}

	private static final String TAG = "Chw";
	/**
	 * Reads the range list from tmp.info. resolveClass rejects every class but CacheInfo,
	 * BufferInfo and CopyOnWriteArrayList, and that exception, like a missing or unreadable file,
	 * ends in the catch.
	 */
	private CacheInfo loadCacheInfo() {
		File infoFile = new File(mDirPath, FILE_INFO);
		CacheInfo cacheInfo = null;
		try {
			ObjectInputStream oos = new ObjectInputStream(new FileInputStream(infoFile)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name = desc.getName();
					if (!name.equals(CacheInfo.class.getName())
							&& !name.equals(BufferInfo.class.getName())
							&& !name.equals(CopyOnWriteArrayList.class.getName())) {
						throw new InvalidClassException(name, "Unexpected class in cache info");
					}
					return super.resolveClass(desc);
				}
			};
			cacheInfo = (CacheInfo) oos.readObject();
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without a range list the stored bytes cannot be located, so both files are deleted and
		// an empty CacheInfo is returned.
		if (cacheInfo == null || !infoFile.exists()) {
			new File(mDirPath, FILE_ABK).delete();
			infoFile.delete();
			cacheInfo = null;
		}
		if(cacheInfo == null){
			cacheInfo = new CacheInfo();
		}
		return cacheInfo;
	}

	/**
	 * Writes the ranges and content length to tmp.info, then removes this directory's entry from
	 * AacCache's private LRU, which deletes it if tracked and present; errors are only printed.
	 */
	private void saveCacheInfo() {
		try {
			File infoFile = new File(mDirPath, FILE_INFO);
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(infoFile));
			oos.writeObject(mCacheInfo);
			oos.flush();
			oos.close();
			AacCache.instance().removePrivate(mDirPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the flags under the lock so a concurrent write() returns and read() gets -1, closes the
	 * writer, then saves the range list outside the lock.
	 */
	public void release() {
		DebugLog.info(TAG, "release");
		synchronized (mLock) {
			isReleased = true;
			mCanWrite = false;
			mCanRead = false;
			if(mFileWriter != null){
				try {
					mFileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		saveCacheInfo();
		mBuffer = null;
		DebugLog.error(TAG, "release AacBuffer");
	}
	
	/**
	 * Reopens or recreates the data file and forgets the window and every stored range, keeping
	 * the content length; ignored after release().
	 */
	public void onFileDeleted() {
		synchronized (mLock) {
			if(isReleased)
				return;
			
			mCanWrite = false;
			init();
			mCanWrite = true;
			mOffset = 0;
			mPosition = 0;
			mBuffer = null;
			mCacheInfo.mBufferList.clear();
		}
	
	}
	
	/**
	 * Creates the directory and an empty data file if absent, touches its modified time, and opens
	 * it in "rws" mode so each write reaches storage before returning; an open failure is only
	 * printed.
	 */
	private void init(){
		DebugLog.info(TAG, "AacBuffer init");
		File aacCacheFile = new File(mDirPath, FILE_ABK);
		if(!aacCacheFile.exists()){
			aacCacheFile.getParentFile().mkdirs();
			try {
				aacCacheFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		aacCacheFile.setLastModified(System.currentTimeMillis());
		try {
			mFileWriter = new RandomAccessFile(aacCacheFile,"rws");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
