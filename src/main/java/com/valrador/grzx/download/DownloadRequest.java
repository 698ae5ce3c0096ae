/*
 * Downloads one URL into the app's cache directory using several threads, each given its own byte
 * range of a file that is preallocated to the full length. connect must run first: it asks the
 * server for the content length, then picks the file name and save path. startDownload splits that
 * length into equal blocks, starts one BlockDownloadThread per block with this object as its
 * DownloadCallback, and polls the threads every 300 ms. onBytesRead adds counts to downloadSize
 * under this object's lock, and the poll loop reads that total and passes it to the listener.
 */
package com.valrador.grzx.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

// 多线程文件下载
public class DownloadRequest implements DownloadCallback {
	private final Context context;
	private String downloadUrl;
	private URL url;
	private String fileName;
	private File saveFile;
	private int fileSize;
	private int threadNum;
	/**
	 * Sum of the bytes reported by all threads. It is shared between the block threads and the
	 * polling thread, so it is read and written only in synchronized methods.
	 */
	private int downloadSize;
	private DownloadProgressListener listener;

	public DownloadRequest(Context context) {
		this.context = context;
	}

	// 保存目录：与 DownloadManager.getCachePath() 相同，有SD卡时为应用的外部缓存目录，否则为内部缓存目录
	public String getSavePath() {
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir() : null;
		return (dir != null ? dir : context.getCacheDir()).getPath();
	}

	// 文件名，为 null 时取下载地址的文件名
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	// 连接服务器，取得文件长度，确定保存文件
	public void connect(String downloadUrl, int threadNum) throws Exception {
		this.downloadUrl = downloadUrl;
		this.threadNum = threadNum;
		url = new URL(downloadUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new RuntimeException("服务器无响应");
		}
		// getContentLength returns -1 when the server sends no length, and the check below rejects
		// that case.
		fileSize = conn.getContentLength();
		conn.disconnect();
		if (fileSize <= 0) {
			throw new RuntimeException("无法获取文件大小");
		}
		if (fileName == null || fileName.isEmpty()) {
			String path = url.getPath();
			// Takes the last path segment, so /files/app.apk gives app.apk; a path ending in '/'
			// gives an empty name, which is replaced by the current time in milliseconds.
			fileName = path.substring(path.lastIndexOf('/') + 1);
			if (fileName.isEmpty()) {
				fileName = String.valueOf(System.currentTimeMillis());
			}
		}
		saveFile = new File(getSavePath(), fileName);
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setDownloadListener(DownloadProgressListener listener) {
		this.listener = listener;
	}

	// 各线程分块下载，直到全部完成；有线程失败时抛出异常
	public void startDownload() throws Exception {
		// Ceiling division makes the blocks cover the whole file: fileSize 10 with threadNum 3
		// gives block 4 and starts at 0, 4 and 8, and only 2 bytes of the file remain after the
		// last start.
		int block = (fileSize + threadNum - 1) / threadNum;
		BlockDownloadThread[] threads = new BlockDownloadThread[threadNum];
		try (RandomAccessFile out = new RandomAccessFile(saveFile, "rw")) { out.setLength(fileSize); } // 去掉旧文件多余的尾部
		for (int i = 0; i < threadNum; i++) {
			// Each thread gets its own RandomAccessFile, because one file object has a single file
			// pointer that the threads' seeks would fight over.
			RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
			file.seek(i * block);
			threads[i] = new BlockDownloadThread(this, url, file, block, i * block, i + 1);
			threads[i].start();
		}
		boolean running = true;
		while (running) {
			Thread.sleep(300);
			running = false;
			for (BlockDownloadThread thread : threads) {
				// isAlive is read before isFinished, so a thread that ends between the two reads
				// counts as finished rather than as dead and unfinished.
				boolean alive = thread.isAlive();
				if (!thread.isFinished()) {
					if (!alive) {
						throw new Exception("下载失败");
					}
					running = true;
				}
			}
			if (listener != null) {
				listener.onDownloadSize(getDownloadSize());
			}
		}
		// All threads reporting finished is not enough; the reported byte total must also reach
		// the full length.
		if (getDownloadSize() < fileSize) {
			throw new Exception("下载失败");
		}
	}

	private synchronized int getDownloadSize() {
		return downloadSize;
	}

	@Override
	public synchronized void onBytesRead(int count) {
		downloadSize += count;
	}

	@Override
	public void onThreadProgress(int threadId, int position) {
		// 进度由 onBytesRead 累计
	}

	public String getSaveFilePath() {
		return saveFile.getPath();
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
