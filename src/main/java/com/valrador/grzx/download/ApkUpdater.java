/*
 * Offers an app update, then downloads and installs the APK. show() opens a prompt whose download
 * button calls showDownloadDialog, while the three-argument constructor skips the prompt and
 * starts at once. showDownloadDialog inflates the progress view into fields and starts a worker
 * thread that streams downloadUrl into one fixed file. The worker only writes the shared volatile
 * progress field and posts message codes to handler, which updates the views, dismisses dialogs
 * and launches the installer. onClick sets a cancel flag that the worker checks after each write.
 */
package com.valrador.grzx.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrador.grzx.R;
import com.valrador.grzx.util.DialogUtils;
import com.valrador.grzx.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkUpdater implements View.OnClickListener {
	private boolean showProgress = false;
	/**
	 * Volatile because onClick sets it on the UI thread while the worker loop reads it.
	 */
	private volatile boolean downloadCancelled = false;


	private ProgressBar progressBar;
	private TextView titleView;
	private String downloadUrl;
	private TextView progressText;
	CustomDialog progressDialog;

	private Context context;
	private Thread downloadThread;
	private CustomDialog updateDialog;
	/**
	 * Written by the worker and read by the handler; the handler clamps any value at or above 100
	 * down to 100.
	 */
	private volatile int progress;
	private boolean forceUpdate;
	private String message;
	/**
	 * Every download overwrites the same file, and installApk and deleteApk read the same path.
	 */
	private static final String UPDATE_DIR = "/sdcard/updateApk/";
	private static final String APK_FILE_PATH = "/sdcard/updateApk/dk.apk";
	private static final int MSG_PROGRESS = 1;
	private static final int MSG_INSTALL = 2;
	private static final int MSG_FAILED = 3;

	public ApkUpdater(Context context) {
		this.context = context;
	}

	/**
	 * Starts the download immediately, so forceUpdate stays false and no prompt or message is
	 * used.
	 */
	public ApkUpdater(Context context, String downloadUrl, boolean showProgress) {
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.showProgress = showProgress;
		showDownloadDialog();
	}

	/**
	 * Built with no looper argument, so messages run on the thread that created this updater,
	 * normally the UI thread, where touching the views is allowed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_PROGRESS:
				// The views are only set once showDownloadDialog has run.
				if (progressBar != null) {
					progressBar.setProgress(progress);
					if (progress >= 100) {
						progress = 100;
						// Only the three-argument constructor path closes the dialog at 100;
						// otherwise MSG_INSTALL closes it.
						if (showProgress) {
							progressDialog.dismiss();
						}
					}
					progressText.setText(progress + "%");
				}
				break;
			case MSG_INSTALL:
				progressDialog.dismiss();
				installApk();
				break;
			case MSG_FAILED:
				progressDialog.dismiss();
				// Shows a short toast telling the user the download failed.
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}

	};
	private Runnable downloadTask = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(downloadUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// Returns -1 when the server sends no length, which makes the percentage below
				// negative.
				int fileLenght = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File filePath = new File(UPDATE_DIR);
				if (!filePath.exists()) {
					// mkdir creates only the last directory level, so its parent must already
					// exist.
					filePath.mkdir();
				}

				File file = new File(APK_FILE_PATH);
				// Opening the stream truncates any APK left from an earlier download.
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len = 0;
				int total = 0;
				while (true) {
					len = is.read(buffer);
					total += len;
					// A progress message is posted before the end check, so the final -1 read also
					// reports. Example, 2048 bytes: after 1024 bytes it is 50+1=51, after 2048 it
					// is 101, then total drops to 2047 and gives 99+1=100.
					progress = (int) (((float) total / fileLenght) * 100);
					progress = progress + 1;
					handler.sendEmptyMessage(MSG_PROGRESS);
					if (len <= 0) {
						handler.sendEmptyMessage(MSG_INSTALL);
						break;
					}
					fos.write(buffer, 0, len);
					// A cancelled loop posts neither install nor failure, leaving the partial file
					// behind.
					if (downloadCancelled) {
						break;
					}
				}

				fos.close();
				is.close();

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(MSG_FAILED);
			}
		}

	};

	public void deleteApk() {
		File file = new File(APK_FILE_PATH);
		if (file.exists()) {
			file.delete();
		}
	}

	public void show(String downloadUrl, boolean forceUpdate, String message) {
		this.forceUpdate = forceUpdate;
		this.downloadUrl = downloadUrl;
		this.message = message;
		showUpdateDialog();
	}

	/**
	 * A forced update gets only the download button; otherwise a second button just dismisses the
	 * prompt.
	 */
	private void showUpdateDialog() {
		if (forceUpdate) {
			updateDialog = DialogUtils.showDialog(context, "更新提示", message, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDownloadDialog();
				}
			}, "立即下载升级");
		} else {
			updateDialog = DialogUtils.showDialog(context, "更新提示", message, new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showDownloadDialog();
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateDialog.dismiss();
				}
			}, "暂不升级", "立即下载升级");
		}
	}

	/**
	 * The view fields must be assigned before the worker starts, because the handler reads them as
	 * soon as progress arrives.
	 */
	protected void showDownloadDialog() {

		View view = LayoutInflater.from(context).inflate(R.layout.update_download, null);
		titleView = (TextView) view.findViewById(R.id.update_title);
		progressBar = (ProgressBar) view.findViewById(R.id.downLoadPB);
		progressText = (TextView) view.findViewById(R.id.downLoadNum);

		if (forceUpdate) {
			progressDialog = DialogUtils.showViewDialog(context, view);
		} else {
			progressDialog = DialogUtils.showViewDialog(context, view);
		}

		if (showProgress) {
			titleView.setText("正在下载，请稍后");
		}

		startDownloadThread();
	}

	/**
	 * Each call starts a new thread without checking for one already running.
	 */
	private void startDownloadThread() {

		downloadThread = new Thread(downloadTask);
		downloadThread.start();

	}

	protected void installApk() {
		File apkfile = new File(APK_FILE_PATH);
		// Returns silently when no file was saved.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the context may not be an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(i);
	}

	@Override
	public void onClick(View v) {
		progressDialog.dismiss();
		downloadCancelled = true;
	}
}
