/*
 * Downloads one block of a file split into equal-sized blocks numbered from 1, resuming from an
 * absolute offset. run writes sequentially into the given RandomAccessFile without seeking, so the
 * caller must position it at startPosition first, and must give each thread its own instance
 * because run closes it. Progress goes to the callback after every write. Other threads stop it
 * with requestStop and poll isFinished and getDownloadedLength; a failure leaves the length at -1.
 */
package com.valrador.grzx.download;

import android.util.Log;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class BlockDownloadThread extends Thread {
	private static final String LOG_TAG = "DownloadThread";
	private RandomAccessFile file;
	private URL url;

	private int blockSize;
	/**
	 * Absolute byte offset in the whole file where this thread resumes.
	 */
	private int startPosition;
	private int threadId = -1;
	/**
	 * Bytes of this block already in the file; -1 after a failure.
	 */
	private int downloadedLength;
	private boolean finished = false;
	private boolean stopRequested = false;
	private DownloadCallback callback;
	public BlockDownloadThread(DownloadCallback aCallback, URL url, RandomAccessFile file, int blockSize, int aStartPosition, int threadId) {
		this.url = url;
		this.file = file;
		this.blockSize = blockSize;
		startPosition = aStartPosition;
		callback = aCallback;
		this.threadId = threadId;
		// 本块已下载的长度
		downloadedLength = aStartPosition - (threadId - 1) * blockSize;
		stopRequested = false;
		log("Thread: " + this.threadId + " downLength:" + downloadedLength+ " block:"+blockSize);

	}

	@Override
	public void run() {
		// A block already complete at construction never opens a connection.
		if( downloadedLength < blockSize ) {// 未下载完成
			try  {
				
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setRequestProperty(
						"Accept",
						"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				conn.setRequestProperty("Accept-Language", "zh-CN");
				conn.setRequestProperty("Referer", url.toString());
				conn.setRequestProperty("Charset", "UTF-8");
				// The range is open-ended; the loop below stops at the block's end instead.
				conn.setRequestProperty("Range", "bytes=" + startPosition + "-");
				conn.setRequestProperty(
						"User-Agent",
						"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				conn.setRequestProperty("Connection", "Keep-Alive");
				InputStream inStream = conn.getInputStream();

				// Blocks over 1024 bytes read 1024 at a time, blocks of 11 to 1024 read 10, and
				// blocks of 10 or fewer read 1.
				final int MAX_BUFFER_SIZE = (blockSize <= 1024 ? (blockSize > 10 ? 10 : 1) : 1024);
				byte[] buffer = new byte[MAX_BUFFER_SIZE];

				log("Thread: " + threadId + " Location:" + startPosition + " StartDownLoad downLength:" + downloadedLength);
				int bufferSize = MAX_BUFFER_SIZE;
				while( downloadedLength < blockSize ) {
					int readBytes = inStream.read(buffer, 0, bufferSize);
					// 读完文件，或者被要求停止
					if( readBytes == -1 || stopRequested )
						break;
					file.write(buffer, 0, readBytes);
					downloadedLength += readBytes;
					// Reports the absolute end of this block's data: threadId 3, blockSize 1000,
					// 400 downloaded gives 2400.
					callback.onThreadProgress(threadId, blockSize * (threadId - 1) + downloadedLength);
					callback.onBytesRead(readBytes);
					// 剩余字节比缓冲区还小时只读剩余部分
					bufferSize = ((blockSize - downloadedLength >= MAX_BUFFER_SIZE) ? MAX_BUFFER_SIZE : blockSize - downloadedLength);
				} // end while
				
				file.close();
				inStream.close();

				log("Thread: " + threadId + " DownLoad OK!");
				// A stopped thread leaves finished false so its block counts as incomplete.
				if( !stopRequested )
					finished = true;// 跳出循环表示要么下载完了要么线程被通知停止
				interrupt();// off itself
			}
			catch (Exception e) {
				downloadedLength = -1;
				log("线程" + threadId + ":" + e);
			}
		}

	}

	private static void log(String msg) {
		Log.i(LOG_TAG, msg);
	}

	/**
	 * Forces completion and clears any pending stop request.
	 */
	public void markFinished() {
		finished = true;
		stopRequested = false;
	}

	public boolean isFinished() {
		// Also true when the block was already complete at construction, even though run never set
		// finished.
		return finished || downloadedLength == blockSize;
	}

	public long getDownloadedLength() {
		return downloadedLength;
	}

	public void requestStop() {
		stopRequested = true;
	}

	public boolean isStopped() {
		return stopRequested;
	}
}
