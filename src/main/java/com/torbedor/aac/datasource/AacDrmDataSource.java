/*
 * Decrypts the bytes of a wrapped source on the fly. The first readAt calls initDrm, which finds
 * the encrypted header and sets up the native decryptor with the token. Later reads skip past that
 * header and decrypt in place. A permanent setup failure sets mDrmFail, which makes every later
 * read return null. Control calls such as release, cancel and seek notices go straight to the
 * wrapped source.
 */
package com.torbedor.aac.datasource;

import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.EnumError;
import com.torbedor.iReader.JNI.aac;
import com.torbedor.iReader.JNI.engine.ZLError;

/**
 * @category AAC Drm Stream
 */
public class AacDrmDataSource implements IAacDecodeDataSource
{
	private IAacDecodeDataSource mSrcDataSource;
	private byte[] mToken;
	private boolean mDrmFail;
	private aac mDrm;
	private int mHeadOffset;
	private AacError mError;
	private static final int DRM_PER_SIZE = 2048;
	private static final int DRM_MAX_SIZE = 320 * 1024;

	public AacDrmDataSource(IAacDecodeDataSource srcDataSource, byte[] token)
	{
		mSrcDataSource = srcDataSource;
		mToken = token;
	}

	@Override
	public void release()
	{
		mSrcDataSource.release();
	}

	@Override
	public void cancelRead()
	{
		mSrcDataSource.cancelRead();
	}

	@Override
	public void resumeRead()
	{
		mSrcDataSource.resumeRead();
	}

	@Override
	public AacError getReadAtError()
	{
		return mError;

	}

	@Override
	public void notifySeeking(boolean seeking)
	{
		mSrcDataSource.notifySeeking(seeking);
	}

	@Override
	public void notifyPrepareOK()
	{
		mSrcDataSource.notifyPrepareOK();
	}
	
	@Override
	public void setBufferedCapicity(int size)
	{
		mSrcDataSource.setBufferedCapicity(size);
	}

	@Override
	public byte[] readAt(long offset, long size)
	{
		// Once setup has failed for good, it is never retried.
		if (mDrmFail)
			return null;
		if (mDrm == null)
		{
			if (!initDrm())
				return null;
		}
		// Callers use content offsets, so the stored header length is added to reach the real
		// position in the source.
		byte[] src = mSrcDataSource.readAt(offset + mHeadOffset, size);
		if (src == null)
		{
			mError = mSrcDataSource.getReadAtError();
			return null;
		}
		// Decryption works on 16-byte blocks, so unaligned reads are padded at the front
		int align = (int) offset % 16;
		if (align != 0)
		{
			byte[] dst = new byte[src.length + align];
			System.arraycopy(src, 0, dst, align, src.length);
			int ret = mDrm.readStream(dst, dst.length, dst, dst.length, (int) offset - align);
			if (ret < 0)
			{
				mError = new AacError(EnumError.DATA_BAD);
				return null;
			}
			System.arraycopy(dst, align, src, 0, src.length);
		}
		else
		{
			int ret = mDrm.readStream(src, src.length, src, src.length, (int) offset);
			if (ret < 0)
			{
				mError = new AacError(EnumError.DATA_BAD);
				return null;
			}
			mError = null;
		}
		return src;
	}
	
	private boolean initDrm()
	{
		int head_offset = 0;
		int size = DRM_PER_SIZE;
		byte[] temp;
		while (true)
		{
			// The read from offset 0 grows by 2048 bytes each time round until getHeaderLength
			// returns a positive length. A null read returns false without setting mDrmFail, so
			// the next readAt tries again.
			temp = mSrcDataSource.readAt(0, size);
			if (temp == null)
			{
				mError = mSrcDataSource.getReadAtError();
				return false;
			}
			head_offset = aac.getHeaderLength(temp, temp.length);
			if (head_offset > 0)
				break;
			// A short read means the stream ended before a header was found, which is a permanent
			// failure.
			if (temp.length < size)
			{
				mError = new AacError(EnumError.DATA_BAD);
				mDrmFail = true;
				return false;
			}
			// The search also fails for good once a read of more than 320 KiB still has no header.
			if (size > DRM_MAX_SIZE)
			{
				mError = new AacError(EnumError.DATA_BAD);
				mDrmFail = true;
				return false;
			}
			size += DRM_PER_SIZE;
		}
		mDrm = new aac();
		int ret = mDrm.initStream(temp, head_offset, mToken, mToken.length);
		if (ret < 0)
		{
			ZLError openError = mDrm.getOpenError();
			// These open error codes are passed on as they are; every other code becomes DATA_BAD.
			if (openError.code == 405 || openError.code == 405 || openError.code == 417 || openError.code == 418 ||
					openError.code == 406 || openError.code == 407)
				mError = new AacError(openError);
			else
				mError = new AacError(EnumError.DATA_BAD);
			mDrmFail = true;
			return false;
		}
		mHeadOffset = head_offset;
		return true;
	}

	public IAacDecodeDataSource getSrcDataSource()
	{
		return mSrcDataSource;
	}

}
