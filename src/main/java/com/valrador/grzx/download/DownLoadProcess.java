/*
 * Downloads a list of URLs on one background thread and reports each step to a DownloadListener on
 * the main thread. The thread first connects every URL in order, sending a start message and a
 * zero-progress message for each. Only after all are connected does it run startDownload on each
 * in turn. The handler maps each message code to a listener call, so setListener must be called
 * before startDownload.
 */
package com.valrador.grzx.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

// 多文件下载管理
public class DownLoadProcess {
	private static final String TAG = "DownLoadManager";
	private final Context ctx;
	private static final int MESSAGE_FINISH = 0;
	private static final int MESSAGE_START = 1;
	private static final int MESSAGE_PROGRESS = 2;
	private static final int MESSAGE_ERROR = -1;
	// 下载文件列表
	List<String> downloadItems = new ArrayList<String>();
	// 下载监听器
	DownloadListener listener;
	// 主线程消息队列
	Handler mhandler;

	// 下载路径
	private String downloadPath;

	// 构造函数
	public DownLoadProcess(final Context ctx, List<String> items) {
		this.ctx = ctx;
		// The URLs are copied into this object's own list, so later changes to the caller's list
		// do not affect a run.
		this.downloadItems.addAll(items);
		downloadPath = new DownloadRequest(ctx).getSavePath();
		// The handler is bound to the main looper, so listener callbacks run on the UI thread
		// whichever thread sends the message.
		mhandler = new Handler(ctx.getMainLooper()) {
			@Override
			public void handleMessage(final Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					Bundle data = msg.getData();
					switch (msg.what) {
					case MESSAGE_FINISH:
						final String url = data.getString("url");
						final String file = data.getString("file");
						// A finish message first reports progress 0 of 1. downloadFinished is then
						// posted behind the messages already queued.
						listener.onDownloadProgress(url, 0, 1);
						post(new Runnable() {
							public void run() {
								listener.downloadFinished(url, file);
							}
						});
						break;
					case MESSAGE_START:
						listener.downloadStart((String) msg.obj);
						break;
					case MESSAGE_PROGRESS:
						listener.onDownloadProgress((String) msg.obj,
								msg.arg1, msg.arg2);
						break;
					case MESSAGE_ERROR:
						listener.downloadFailed(data.getString("url"),
								data.getString("error"));
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setListener(DownloadListener downloadListener) {
		this.listener = downloadListener;
	}

	public void startDownload() {
		new Thread(new Runnable() {
			public void run() {
				List<DownloadRequest> downerList = new ArrayList<DownloadRequest>();
				for (String curUrl : downloadItems) {
					try {
						Message msg = new Message();
						msg.what = MESSAGE_START;
						msg.obj = curUrl;
						mhandler.sendMessage(msg);
						DownloadRequest downer = new DownloadRequest(ctx);
						downer.connect(curUrl, 1);
						// setValue stores this URL and its total size in the listener's own
						// fields, and each progress message carries them. For example, a 4096-byte
						// file reporting 1024 gives arg1 1024, arg2 4096 and obj set to the URL.
						DownloadProgressListener progressListener = new DownloadProgressListener() {
							private int allSize;
							private String curUrl;

							public void onDownloadSize(int size) {
								Message msg = new Message();
								msg.what = MESSAGE_PROGRESS;
								// 当前进度
								msg.arg1 = size;
								// 总数
								msg.arg2 = allSize;
								msg.obj = curUrl;
								mhandler.sendMessage(msg);
							}

							public DownloadProgressListener setValue(
									String curUrl, int allSize) {
								this.curUrl = curUrl;
								this.allSize = allSize;
								return this;
							}
						}.setValue(curUrl, downer.getFileSize());
						// Reports 0 of the total before any bytes arrive.
						progressListener.onDownloadSize(0);
						downer.setDownloadListener(progressListener);
						downerList.add(downer);
					} catch (Exception e) {
						Message msg = new Message();
						msg.what = MESSAGE_ERROR;
						msg.getData().putString("error", "下载失败");
						msg.getData().putString("url", curUrl);
						mhandler.sendMessage(msg);
					}
				}
				for (DownloadRequest curDown : downerList) {
					try {
						curDown.startDownload();
					} catch (Exception e) {
						Message msg = new Message();
						msg.what = MESSAGE_ERROR;
						msg.getData().putString("error", "下载失败");
						msg.getData().putString("url", curDown.getDownloadUrl());
						mhandler.sendMessage(msg);
						// Skips the finish message, so a failed download produces only
						// downloadFailed.
						continue;
					}
					Message msg = new Message();
					msg.what = MESSAGE_FINISH;
					msg.getData().putString("url", curDown.getDownloadUrl());
					msg.getData().putString("file", curDown.getSaveFilePath());
					mhandler.sendMessage(msg);
				}
			}
		}).start();
	}
}
