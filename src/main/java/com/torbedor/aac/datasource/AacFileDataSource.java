/*
 * Serves byte ranges from a local file through RandomAccessFile; the buffering, cancel and seek
 * notices do nothing. Each readAt seeks and does a single read. It returns a shorter array when
 * fewer bytes come back, and null with DATA_BAD at end of file. release closes the file once,
 * under the object's lock.
 */
package com.torbedor.aac.datasource;

import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.EnumError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * @category AAC File Data Source
 */
public class AacFileDataSource implements IAacDecodeDataSource
{
	private RandomAccessFile mFile;
	private AacError mError;
	private boolean mRelease;

	public AacFileDataSource(String path) throws FileNotFoundException
	{
		mFile = new RandomAccessFile(path, "r");
	}

	@Override
	public void setBufferedCapicity(int size)
	{
	}

	@Override
	public void release()
	{
		synchronized (this)
		{
			if (!mRelease)
			{
				try
				{
					if (mFile != null)
						mFile.close();
					// The flag is set only after a successful close, so a close that throws can be
					// tried again.
					mRelease = true;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void cancelRead()
	{
	}

	@Override
	public void resumeRead()
	{
	}

	@Override
	public AacError getReadAtError()
	{
		return mError;
	}

	@Override
	public void notifySeeking(boolean seeking)
	{
	}

	@Override
	public void notifyPrepareOK()
	{
	}

	@Override
	public byte[] readAt(long offset, long size)
	{
		byte[] data = null;
		try
		{
			mError = null;
			mFile.seek(offset);
			// The size is cast to int. A single read may return fewer bytes than asked for, in
			// which case the result is trimmed below.
			byte[] temp = new byte[(int) size];
			int readLen = mFile.read(temp);
			if (readLen == -1)
			{
				mError = new AacError(EnumError.DATA_BAD);
			}
			else if (readLen == 0)
			{
				mError = new AacError(EnumError.DATA_BAD);
			}
			else
			{
				if (readLen != temp.length)
				{
					data = new byte[readLen];
					System.arraycopy(temp, 0, data, 0, data.length);
				}
				else
				{
					data = temp;
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// An IOException that comes after release, for example on a closed file, is not
			// recorded, so getReadAtError returns null in that case.
			synchronized (this)
			{
				if (!mRelease)
				{
					mError = new AacError(EnumError.DATA_BAD);
				}
			}
		}
		return data;
	}

}
