/*
 * Callbacks through which a download reports start, progress, response headers, result values,
 * completion, cancellation or error, and asks for parameters or whether it is paused.
 */
package app.download3;

import java.util.HashMap;

public interface DownloadListener {

	/**
	 * 获取与下载有关的参数
	 */
	public Object getParam(String id);

	public void onStart();

	/**
	 * @param progress	进度
	 * @param max		最大进度
	 */
	public void onProgress(int progress,int max);

	public void onComplete();

	public void onResult(HashMap<String,Object> values);

	public void onHeaders(HashMap<String,String> headers);

	public boolean isPaused();

	public void onCancel();

	public void onError();
}
