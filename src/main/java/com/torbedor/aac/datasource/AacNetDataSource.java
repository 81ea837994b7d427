/*
 * Serves byte ranges for a network stream from an AacDownloader. readAt loops under mLock, asking
 * the downloader for data. It returns the buffer as soon as any bytes are read, or null with an
 * error saying why: the read was cancelled, data is missing while the download still runs, or the
 * data never came after the download finished. cancelRead and release set a flag and call
 * notifyAll; resumeRead clears the flag so reads work again. onDownloadComplete marks the download
 * as finished under the same lock.
 */
package com.torbedor.aac.datasource;

import com.torbedor.aac.net.AacDownloadCache;
import com.torbedor.aac.net.AacDownloader;
import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.EnumError;

/**
 * @category AAC Net Stream Data Source
 */
public class AacNetDataSource implements IAacDecodeDataSource
{
	private AacDownloadCache mDownloadCache;
	private AacDownloader mDownloader;
	private boolean mDownloadFinish;
	private AacError mDownloadError;
	private boolean mDownloadFail;
	private AacDownloadCache mDownloadHeader;
	private final Object mLock;
	private boolean mCancelRead;
	private String mURL;
	private int mBufferedCapicity;
	private boolean mPrepareOK;
	private OnStateChangeListener mStateListener;
	private int mMaxReadOffset;
	private AacError mReadError;

	public interface OnStateChangeListener
	{
		void onDownloadData(AacNetDataSource stream, int offset, int mdOffset, int len, int fileSize);

		void onFail(AacError error);

		void onReadAtPause(AacNetDataSource dataSource);
	}

	public AacNetDataSource(String url, AacDownloader downloader)
	{
		mURL = url;
		mLock = new Object();
		mBufferedCapicity = 1024 * 64;
		mDownloader = downloader;
	}

	public void setOnStateChangeListener(OnStateChangeListener listener)
	{
		mStateListener = listener;
	}

	public void setBufferedCapicity(int size)
	{
		mBufferedCapicity = size;
	}

	public void release()
	{
		synchronized (mLock)
		{
			mCancelRead = true;
			mLock.notifyAll();
		}
	}

	public void cancelRead()
	{
		synchronized (mLock)
		{
			mCancelRead = true;
			mLock.notifyAll();
		}
	}

	public void resumeRead()
	{
		synchronized (mLock)
		{
			mCancelRead = false;
		}
	}

	public AacError getReadAtError()
	{
		return mReadError;
	}

	public void notifySeeking(boolean seeking)
	{
	}

	public byte[] readAt(long offset, long size)
	{
		int reqOffset = (int) offset;
		int reqSize = (int) size;
		mReadError = null;
		// A negative offset or a size of zero or less is rejected with DATA_BAD.
		if (reqOffset < 0 || reqSize <= 0)
		{
			mReadError = new AacError(EnumError.DATA_BAD);
			return null;
		}
		byte[] data = null;
		try
		{
			// The buffer is allocated once before the loop, and an OutOfMemoryError from a huge
			// size becomes DATA_BAD.
			data = new byte[reqSize];
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			mReadError = new AacError(EnumError.DATA_BAD);
			return null;
		}
		if (reqOffset > mMaxReadOffset)
			mMaxReadOffset = reqOffset;
		while (true)
		{
			synchronized (mLock)
			{
				// The cancel flag is checked on every pass, so cancelRead or release stops the
				// loop at its next pass.
				if (mCancelRead)
				{
					mReadError = new AacError(EnumError.READ_AT_CANCEL);
					return null;
				}
				if (mDownloader == null)
				{
					mReadError = new AacError(EnumError.DATA_BAD);
					return null;
				}
				int readLen = mDownloader.read(reqOffset, data);
				mDownloadFinish = mDownloader.isDownloadAll();
				// Any positive count returns the whole reqSize buffer.
				if (readLen > 0)
				{
					return data;
				}
				else if (readLen < 0 && !mDownloadFinish)
				{
					if (mDownloader.getError() != null)
						mReadError = mDownloader.getError();
					else
						mReadError = new AacError(EnumError.WAIT_NET_DATA);
					// The offset is stored so the caller knows which position was still waiting
					// for data.
					mReadError.mOffset = reqOffset;
					return null;
				}
				// Reaching this point with the download finished means the bytes will never come.
				if (mDownloadFinish)
				{
					mReadError = new AacError(EnumError.DATA_BAD);
					return null;
				}
				else if (mDownloadFail)
				{
					mReadError = mDownloadError;
					return null;
				}
				// Only a zero-length read while the download is neither finished nor failed gets
				// here. The listener is told, and the loop asks the downloader again.
				if (mStateListener != null)
					mStateListener.onReadAtPause(this);
			}
		}
	}

	/**
	 * @comment Whether playback must wait for more data to be buffered
	 */
	private boolean needWaitEnoughDataToPlay(int offset)
	{
		// Returns false before notifyPrepareOK or once the download has finished or failed.
		// Otherwise the cache decides, using mBufferedCapicity, which is 64 KiB unless changed.
		if (mPrepareOK && !mDownloadFinish && !mDownloadFail)
		{
			return mDownloadCache.needWaitEnoughDataToPlay(offset, mBufferedCapicity);
		}
		return false;
	}

	public void onDownloadComplete(AacDownloader downloader)
	{
		synchronized (mLock)
		{
			// The flag is set under mLock so it is seen the same way as the checks in readAt.
			mDownloadFinish = true;
			if (mDownloadCache != null)
				mDownloadCache.writeOver();
			mLock.notifyAll();
		}
	}

	public void notifyPrepareOK()
	{
		mPrepareOK = true;
	}
}
