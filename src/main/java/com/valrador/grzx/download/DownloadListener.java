/*
 * Callbacks that DownLoadProcess calls on the main thread for each URL's start, progress, finished
 * file or failure.
 */
package com.valrador.grzx.download;

public interface DownloadListener {
	// 下载开始
	public void downloadStart(String url);

	// 下载完成
	public void downloadFinished(String url, String file);

	// 下载失败
	public void downloadFailed(String url, String error);

	// 下载进度
	public void onDownloadProgress(String url, int size, int allSize);
}
