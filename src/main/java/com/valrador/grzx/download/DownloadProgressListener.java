/*
 * Callback interface reporting a download's size through onDownloadSize.
 */
package com.valrador.grzx.download;

/**
 * 下载进度监听接口
 */
public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
