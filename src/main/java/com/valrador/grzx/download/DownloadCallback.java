package com.valrador.grzx.download;

/**
 * 分块下载线程的回调
 */
public interface DownloadCallback {
	// 线程已下载到的文件位置
	public void onThreadProgress(int threadId, int position);

	// 本次读到的字节数
	public void onBytesRead(int count);
}
