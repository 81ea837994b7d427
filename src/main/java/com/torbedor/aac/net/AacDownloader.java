/*
 * Downloads a URL into a local cache file in byte-range pieces over OkHttp, writing the bytes into
 * an AacBuffer that records which ranges are present and serves reads from them.
 * startDownload(seek) asks the buffer for the missing range at a position and issues a Range
 * request. The async callback streams the body into the buffer, reports progress to the state
 * listener and, for a bounded range, chains to the next missing range. Starting a new range
 * cancels the previous call, and mDownloadingBuffer marks the range in flight. Observers on the
 * cache file and each parent directory cancel the download and reset the buffer when any of them
 * is deleted or moved.
 */
package com.torbedor.aac.net;

import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import app.log.DebugLog;

import com.torbedor.aac.datasource.AacNetDataSource;
import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.EnumError;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AacDownloader
{
	private OkHttpClient mOkHttp;
	AacBuffer           mBuffer;
	AacNetDataSource.OnStateChangeListener mStateListener;
	private String mUrl;
	/**
	 * Range currently being fetched, or null; written from the network callback and read from
	 * callers, hence volatile.
	 */
	volatile AacBuffer.BufferInfo mDownloadingBuffer;
	Handler mHandler;
	/**
	 * Last network or response error, or null after a response starts; polled through getError.
	 */
	AacError mError;
	/**
	 * 文件监听
	 */
	private FileObserver mFileObserver;
	private Call mCall;

	public AacDownloader(String url, byte[] key)
	{
		super();
		mUrl = url;
		// The cache file is looked up by both URL and key, so the same URL with another key maps
		// to its own entry.
		File file = AacCache.instance().get(url, key);
		mBuffer = new AacBuffer(file);
		mFileObserver = new FileListener(file.getAbsolutePath());
		mFileObserver.startWatching();
		// Bound to the main looper so onFail is delivered on the main thread.
		mHandler = new Handler(Looper.getMainLooper());
	}

	public void startDownload(int seek)
	{
		DebugLog.error("Chw4", "startDownload " + seek);
		AacBuffer.BufferInfo bufferInfo = mBuffer.getDownloadBuffer(new AacBuffer.BufferInfo(seek, seek));
		startDownload(bufferInfo);
		// When the buffer already holds everything, no request is made, so completion is reported
		// at once, e.g. a 5000-byte file gives onDownloadData(null, 0, 5000, 5000, 5000).
		if (mBuffer.isDownloadAll() && mStateListener != null)// 已经下载完成
		{
			int len = mBuffer.getContentLength();
			mStateListener.onDownloadData(null,0, len, len, len);
		}
	}

   public void startDownload(final AacBuffer.BufferInfo reqBuffer)
   {
		// A range whose start equals the one in flight is ignored, so repeated seeks to one spot
		// don't restart the request.
		if (reqBuffer == null || isDownloadingBuffer(reqBuffer))
		{
			return;
		}
		if (mCall != null) mCall.cancel();
	   final String range;
	   // mEnd of Integer.MAX_VALUE means open-ended: start 100, end 199 gives "bytes=100-199",
	   // while start 100 with no end gives "bytes=100-".
	   if (reqBuffer.mEnd != Integer.MAX_VALUE)
	   {
		   range = "bytes=" + reqBuffer.mStart + "-" + reqBuffer.mEnd;
	   }
	   else
	   {
		   range = "bytes=" + reqBuffer.mStart + "-";

	   }
	   DebugLog.error("Chw4", "startDownload  req " + reqBuffer + " download " + mBuffer.getCacheInfo().mBufferList + " " + range);
	   // Set before enqueueing so a second call for the same start, arriving before the response,
	   // is dropped by isDownloadingBuffer.
	   mDownloadingBuffer = reqBuffer;

	   Request request = new Request.Builder().url(mUrl).addHeader("RANGE", range).build();
		mOkHttp = new OkHttpClient();
	   mCall = mOkHttp.newCall(request);
	   mCall.enqueue(new Callback()
	   {
		   @Override
		   public void onFailure(Call call, IOException e)
		   {
			   // A cancelled call was superseded by a newer range or by release, so it reports no
			   // error.
			   if (call.isCanceled()) return;
			   DebugLog.error("Chw", "onFailure " + e.getMessage());
			   mDownloadingBuffer = null;
			   mError = new AacError(EnumError.NET_CONNECT_FAIL);
			   if (mStateListener != null)
			   {
				   mHandler.post(new Runnable()
				   {
					   @Override
					   public void run()
					   {
						   mError = new AacError(EnumError.NET_CONNECT_FAIL);
						   mStateListener.onFail(mError);
					   }
				   });
			   }
		   }

		   @Override
		   public void onResponse(Call call, Response response) throws IOException
		   {
			   InputStream is = null;
			   try
			   {
				  mError = null;
				   byte[] buf = new byte[8 * 1024];
				   int len;
				   is = response.body().byteStream();
				   // A non-206 reply is accepted only from offset 0, because a full-body reply
				   // starts at byte 0 and writing it at a later mStart would misplace every byte.
				   if (!response.isSuccessful() || (response.code() != 206 && reqBuffer.mStart != 0))
				   {
					   throw new IOException("unexpected response " + response.code());
				   }
				   // The body length is relative to the range, so mStart is added back: a request
				   // from 1000 that returns 5000 bytes gives a total of 6000.
				   int contentLength = (int) response.body().contentLength() + reqBuffer.mStart;
				   DebugLog.error("Chw4", "contentLength " + contentLength + " range " + range + " start " + reqBuffer.mStart);
				   // Only an open-ended request runs to the end of the file, so only it may fix
				   // the total length.
				   if (reqBuffer.mEnd == Integer.MAX_VALUE)
				   {
					   mBuffer.setContentLength(contentLength);
				   }

				   long progress = 0;
				   while ((len = is.read(buf)) != -1)
				   {
					   // Bytes land at their absolute file offset, mStart plus bytes read so far.
					   mBuffer.write((int) (reqBuffer.mStart + progress), buf, 0, len);
					   progress += len;
					   // Once 32 KiB have arrived, progress is reported after every chunk,
					   // directly on the network thread rather than through mHandler.
					   if(mStateListener != null && progress >= 32*1024){
						   mStateListener.onDownloadData(null,reqBuffer.mStart, (int)progress,(int)progress + reqBuffer.mStart,mBuffer.getContentLength());
					   }
				   }
				   // A bounded range has finished; the buffer is asked for the next gap after it
				   // and the download continues there.
				   if (reqBuffer.mEnd != Integer.MAX_VALUE) startDownload(mBuffer.getDownloadBuffer(reqBuffer));//下载未完成，继续下载
			   }
			   catch (Exception e)
			   {
				   if(e != null){
				   	DebugLog.error("Chw", e.getMessage());
				   }
				   // Errors while reading the body are stored in mError only; unlike onFailure, no
				   // onFail callback is posted.
				   mError = new AacError(EnumError.NET_CONNECT_FAIL);
				   e.printStackTrace();
			   }
			   finally
			   {
				   try
				   {
					   if (is != null) is.close();
				   }
				   catch (IOException e)
				   {
				   }
				   mDownloadingBuffer = null;
			   }
		   }
	   });
   }

	private boolean isDownloadingBuffer(AacBuffer.BufferInfo req)
	{
		// Ranges are matched by start offset only; the end is not compared.
		return mDownloadingBuffer != null && mDownloadingBuffer.mStart == req.mStart;
	}

	public void release()
	{
		// The call is cancelled before the buffer is released so the callback stops writing into
		// it.
		cancelDownload();
		mBuffer.release();
		mFileObserver.stopWatching();
	}

	public void cancelDownload()
	{
      if (mCall != null) mCall.cancel();
		mDownloadingBuffer = null;
	}
	private class SubFileListener extends FileObserver
	{
		private String mSubDir;

		public SubFileListener(String path, String subDir)
		{
			super(path);
			mSubDir = subDir;
		}

		@Override
		public void onEvent(int event, String name)
		{
			// A null mSubDir watches the path itself; otherwise only events naming that child of
			// the watched directory count.
			if (mSubDir == null || mSubDir.equals(name))
			{
				// Masking with ALL_EVENTS strips flag bits such as the directory flag, so the
				// plain event codes match.
				switch (event & FileObserver.ALL_EVENTS)
				{
					case android.os.FileObserver.DELETE_SELF:
					case android.os.FileObserver.DELETE:
					case android.os.FileObserver.MOVED_FROM:
					case android.os.FileObserver.MOVE_SELF:
						DebugLog.info("Chw", "DELETE " + name + " " + Integer.toHexString(event));
						cancelDownload();
						mDownloadingBuffer = null;
						mBuffer.onFileDeleted();
						break;
				}
			}
		}
	}

	private class FileListener extends FileObserver
	{
		/**
		 * 递归文件监听
		 */
		private ArrayList<SubFileListener> mSubListener;

		/**
		 * Set up a file observer to watch the keyPath of
		 * interest. The monitor does not start watching until
		 * {@link #startWatching()} is called.
		 *
		 * @param path The absolute path of the file or directory to watch.
		 */
		public FileListener(String path)
		{
			super(path);
			mSubListener = initSubListener(path);
		}

		@Override
		public void startWatching()
		{
			// super.startWatching is not called, so this observer's own path is watched only
			// through the first sub-listener.
			if (mSubListener != null) for (SubFileListener l : mSubListener)
			{
				l.startWatching();
			}
		}

		@Override
		public void stopWatching()
		{
			if (mSubListener != null) for (SubFileListener l : mSubListener)
			{                                   //递归停止监听
				l.stopWatching();
			}
		}

		@Override
		public void onEvent(int event, String path)
		{
		}

		private ArrayList<SubFileListener> initSubListener(String path)
		{
			// Paths under the legacy mount point are rewritten to the external storage root, and
			// the path must lie below that root for the substring to work.
			String mountPoint = "/mnt/sdcard";
			ArrayList<SubFileListener> listeners = new ArrayList<SubFileListener>();
			String root = Environment.getExternalStorageDirectory().getAbsolutePath();
			path = path.replace(mountPoint, root);
			// With root /r and path /r/a/b.aac, the segments are [a, b.aac], giving listeners on
			// /r/a/b.aac (any event), /r/a (for b.aac) and /r (for a).
			String substring = path.substring(root.length() + 1);
			String[] split = substring.split(File.separator);

			String subDir = null;
			for (int i = split.length - 1; i >= 0; i--)
			{        //SubFileListener相当于监听子目录的子项
				SubFileListener listener = new SubFileListener(path, subDir);
				listeners.add(listener);
				path = path.substring(0, path.lastIndexOf(File.separator));
				subDir = split[i];
			}
			listeners.add(new SubFileListener(path, subDir));
			return listeners;
		}
	}

	public void setOnStateChangeListener(AacNetDataSource.OnStateChangeListener c)
	{
		mStateListener = c;
		// A listener set after the file is complete gets the same full-length report that
		// startDownload would send.
		if (mBuffer.isDownloadAll() && mStateListener != null)// 已经下载完成
		{
			int len = mBuffer.getContentLength();
			mStateListener.onDownloadData(null,0, len, len, len);
		}

	}

	/**
	 * Returns -1 when the buffer read throws, as well as whatever AacBuffer.read returns
	 * otherwise.
	 */
	public int read(int pos, byte[] buffer)
	{
		int read = -1;
		try
		{
			read = mBuffer.read(pos, buffer);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return read;
	}

	public AacError getError()
	{
		return mError;
	}

	public boolean isDownloadAll()
	{
		return mBuffer.isDownloadAll();
	}
}
