/*
 * Downloads one file on a background thread and shows its progress in a notification built from
 * RemoteViews. The worker connects through DownloadRequest, reads the total size, and registers a
 * listener that sends each byte count to the handler. The handler turns that count into a
 * percentage and redraws the view through InterNotice. When the download completes or fails, it
 * asks InterNotice to open the file or to cancel. size_all is written by the worker and read by
 * the handler.
 */
package com.valrador.grzx.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.valrador.grzx.R;

// 带通知栏进度的下载
public class DownLoadNotice {
	private static final String TAG="DownLoadNotice";
	// 下载请求
	private final DownloadRequest downer;
	private final InterNotice notice;
	// 显示结果界面
	private final RemoteViews remoteviews;
	// 下载的文件标题
	private final String title;
	private int size_cur=0;// 当前下载数
	private int size_all;// 总下载数
	// 下载的进度
	private String pronum;
	// 下载类型
	private final int type;
	// 存放文件的路径
	private final String path;
	private final Context ctx;
	// 更新进度的Handler
	private final Handler handler = new Handler() {
		// 写回调函数来处理下载进程
		@Override
		public void handleMessage(Message msg) {
			// 如果线程不中断
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 1:
					size_cur = msg.getData().getInt("size");
					// Example: size_cur 512 of size_all 2048 gives 25. It is shown as "25%" and
					// drawn as 75 on the 300-step bar.
					int percent = (int) (((float) size_cur / size_all) * 100);// 计算下载程度
					pronum = percent + "%";
					print("process:"+pronum);
					// Because of the size_cur > 0 test, a zero report is not treated as finished
					// while size_all is still 0.
					if (size_all <= size_cur && size_cur>0) {// 下载结束，更新信息
						notice.startIntent(ctx, downer.getSaveFilePath(),type);
						notice.CancelDownload();
						break;
					}
					remoteviews.setProgressBar(R.id.DownLoadPB, 300,percent*3, false);//300为调整程度大小 3*100
			        remoteviews.setTextViewText(R.id.downloadnum, pronum);
					notice.DownUpdate(remoteviews);
					break;
				// Sent by the worker's catch block. Its fixed text is shown as a toast after the
				// notification is cancelled.
				case -1:
					notice.CancelDownload();
					Toast.makeText(ctx, msg.getData().getString("error"), Toast.LENGTH_SHORT).show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	// 构造函数
	public DownLoadNotice(final Context ctx, String title, String path,
			String filename, int type) {
		// 下载
		this.downer = new DownloadRequest(ctx);
		this.title = title;
		this.size_cur = 0;
		this.size_all = 0;
		this.pronum = "0%";
		this.path = path;
		this.ctx = ctx;
		this.type = type;
		print(ctx.getPackageName());
		// 初始化显示样式
		remoteviews = new RemoteViews(ctx.getPackageName(),R.layout.download);
		remoteviews.setImageViewResource(R.id.DownLoadImage, R.drawable.ic_launcher);
		remoteviews.setProgressBar(R.id.DownLoadPB, 300, size_cur, false);//300为调整程度大小
        remoteviews.setTextViewText(R.id.DownLoadName, this.title);
        remoteviews.setTextViewText(R.id.downloadnum, pronum);
        
		// 通知界面
		notice = new InterNotice(ctx,title);
		downer.setFileName(filename);

	}

	// 返回Notification的内容
	public RemoteViews getView() {
		return remoteviews;
	}

	// 开始下载
	public void download() {
		// Shows the notification at 0% before the worker thread starts.
		notice.DownUpdate(remoteviews);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					downer.connect(path, 1);
					// The order is connect, read the total size, attach the listener, then
					// startDownload. Any exception along the way becomes a -1 message instead of
					// ending the thread silently.
					size_all = downer.getFileSize();// 设置文件的总长度
					downer.setDownloadListener(new DownloadProgressListener() {
						public void onDownloadSize(int size) {
							Message msg = new Message();
							msg.what = 1;
							msg.getData().putInt("size", size);
							handler.sendMessage(msg);
						}
					});
					downer.startDownload();
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					msg.getData().putString("error", "下载失败");
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	private static void print(String msg) {
		Log.i(TAG, msg);
	}
}
