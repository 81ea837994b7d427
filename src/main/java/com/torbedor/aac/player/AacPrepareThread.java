/*
 * Reads the stream header on a background thread: it attaches the data source to the decoder,
 * calls prepareDataSource, then reports success or a chosen error to the listener. cancel and the
 * reporting blocks synchronize on the thread object, so once cancel returns no callback is
 * delivered. On failure the data source's own read error is used first; otherwise a network
 * source, alone or wrapped by a DRM source, yields WAIT_NET_DATA and anything else DATA_BAD.
 */
package com.torbedor.aac.player;

import com.torbedor.aac.datasource.AacDrmDataSource;
import com.torbedor.aac.datasource.AacNetDataSource;
import com.torbedor.aac.datasource.IAacDecodeDataSource;

/**
 * 读取头部线程类。<br/>
 * 负责调用解码器初始化头部，然后通知外部。<br/>
 * 协调各方，统一状态值。<br/>
 * 作为线程间通信协调者。
 */
public class AacPrepareThread extends Thread
{

	private IPrepareListener mListener; // 头部读取监听器
	private AacDecoder mDecoder; // 解码器
	private IAacDecodeDataSource mDataSource; // 解码数据源
	private String mUrl; // 请求的URL地址
	/**
	 * Set by cancel and checked under the same monitor before any callback.
	 */
	private boolean mCancel;

	public AacPrepareThread(AacDecoder decoder, IAacDecodeDataSource dataSource, String url)
	{
		super();
		mDataSource = dataSource; // 解码数据源
		mDecoder = decoder; // 解码器
		mUrl = url; // URL
		setName("AacPrepareThread"); // 标记已线程名
	}

	/**
	 * 设置头部读取监听器
	 *
	 * @param listener 头部读取监听器
	 */
	public void setPrepareLisetener(IPrepareListener listener)
	{
		mListener = listener;
	}

	/**
	 * 取消读取头部
	 */
	public synchronized void cancel()
	{
		// Cancelling the read unblocks a prepareDataSource call that is waiting for data.
		if (mDataSource != null) mDataSource.cancelRead();
		mCancel = true;
	}

	/**
	 * 读取头部线程的内部运行方法。<br/>
	 */
	@Override
	public void run()
	{
		// 设置数据源
		mDecoder.setDataSource(mDataSource);
		// 初始化解码数据源
		boolean init = mDecoder.prepareDataSource();
		if (!init)
		{
			synchronized (this)
			{
				if (mCancel)
				{
					return;
				}
				// 发起失败通知
				AacError error;
				if (mDataSource == null)
				{
					// 没有数据源
					error = new AacError(EnumError.WAIT_NET_DATA);
				}
				else
				{
					// 初始化头部失败错误信息
					error = mDataSource.getReadAtError();
					// 解码数据源不明错误
					if (error == null)
					{
						// Parsed as (DRM source wrapping a network source) or (network source), so
						// both treat a failure as missing network data.
						if (mDataSource instanceof AacDrmDataSource && ((AacDrmDataSource) mDataSource).getSrcDataSource()
								instanceof AacNetDataSource || mDataSource instanceof AacNetDataSource)
						{
							error = new AacError(EnumError.WAIT_NET_DATA);
						}
						else
						{
							error = new AacError(EnumError.DATA_BAD);
						}
					}
				}
				// The URL is attached so the listener can tell which request failed.
				if (error != null) error.mUrl = mUrl;
				mListener.onPrepareError(this, error);
			}
		}
		else
		{
			synchronized (this)
			{
				if (mCancel)
				{
					return;
				}
				// The data source is told first, so it is in its prepared state before the
				// listener starts playback.
				mDataSource.notifyPrepareOK();
				mListener.onPrepareComplete(this);
			}
		}
	}

	/**
	 * 读取头部监听器
	 */
	public interface IPrepareListener
	{
		/**
		 * 读取头部完成
		 *
		 * @param thread 当前读取头部线程
		 */
		public void onPrepareComplete(AacPrepareThread thread);

		/**
		 * 读取头部失败
		 *
		 * @param thread 当前读取头部线程
		 * @param error  错误
		 */
		public void onPrepareError(AacPrepareThread thread, AacError error);
	}
}
