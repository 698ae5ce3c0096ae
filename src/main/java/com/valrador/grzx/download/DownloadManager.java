/*
 * Coordinates file downloads with a local cache so that valid cached files are reused and a URL
 * already being downloaded is not started again. A request first resolves a cached path through
 * getCacheFilePath, which checks the asset cache, then the cache database, then a name search in
 * the cache directories. Misses are registered in mDownloadsUrls and handed to a DownLoadProcess,
 * whose events reach the shared DownloadCallback. That callback sends each event to the listeners
 * registered for the URL, checks the MD5 on completion and records good files in the database.
 */
package com.valrador.grzx.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.valrador.grzx.bean.DownLoadFileDto;
import com.valrador.grzx.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadManager {
	private static final String TAG = "DownLoadManager";
	private static final String FILECACHE_DB = "_FILECACHE";
	/**
	 * URLs with this prefix name an asset-cache file by the rest of the URL, e.g. the prefix plus
	 * img/a.png looks up FileUtil.getAssetCache(context, "img/a.png").
	 */
	static final String LOCAL_URL_PREFIX = "http://local.app.example/";
	static DownloadManager gManager = null;
	DownloadCallback mCallbacks;
	CacheFilesDatabase mDatabase;
	List<DownLoadProcess> mDownloads = new ArrayList<DownLoadProcess>();
	private final Context mContext;
	/**
	 * In-flight downloads keyed by URL; an entry lives from registration in downloadNewUrls until
	 * that URL finishes or fails.
	 */
	HashMap<String, DownloadItem> mDownloadsUrls = new HashMap<String, DownloadItem>();
	Handler mhandler;
	DownloadListener listener;
	static final int MAX_DOWNLOAD_NUM = 5;
	class DownloadItem {
		DownLoadFileDto urlFile;
		List<DownloadListener> callbacks;
		DownLoadProcess downLoader;
	}

	/**
	 * Given to each DownLoadProcess; it relays events to the listeners in mDownloadsUrls, so
	 * events for a URL with no entry are dropped.
	 */
	class DownloadCallback implements DownloadListener {
		@Override
		public void downloadStart(String url) {
			DownloadItem v = mDownloadsUrls.get(url);
			if (v != null) {
				for (DownloadListener ls : v.callbacks) {
					ls.downloadStart(url);
				}
			}
		}

		@Override
		public void downloadFailed(String url, String Message) {
			// Removing the entry ends the registration, so a later request for the URL starts a
			// fresh download.
			DownloadItem v = mDownloadsUrls.remove(url);
			if (v != null) {
				for (DownloadListener ls : v.callbacks) {
					ls.downloadFailed(url, Message);
				}
			}
		}

		@Override
		public void downloadFinished(String url, String downloadPath) {
			DownloadItem v = mDownloadsUrls.remove(url);
			// A blank expected MD5 skips the check; otherwise a missing file or a hash mismatch is
			// reported as a failure and nothing is cached.
			if (v != null) {
				// 这里需要检测md5是否相同，如果不能相同，则对调用方来说是下载有问题
				if (v.urlFile.md5 != null
						&& v.urlFile.md5.trim().length() != 0
						&& !isFileValid(downloadPath, v.urlFile.md5)) {
					String Message = "下载失败";
					for (DownloadListener ls : v.callbacks) {
						ls.downloadFailed(url, Message);
					}
				} else {
					addNewCacheFile(url, downloadPath);
					for (DownloadListener ls : v.callbacks) {
						ls.downloadFinished(url, downloadPath);
					}
				}
				// 需要加入数据库之后才回调给对方
			}

		}

		@Override
		public void onDownloadProgress(String url, int downloadSize, int allSize) {
			DownloadItem v = mDownloadsUrls.get(url);
			if (v != null) {
				for (DownloadListener ls : v.callbacks) {
					ls.onDownloadProgress(url, downloadSize, allSize);
				}
			}

		}

	}

	/**
	 * The database file sits in whichever cache directory getCachePath chooses at construction
	 * time.
	 */
	private DownloadManager(Context context) {
		mContext = context;
		this.mCallbacks = new DownloadCallback();
		this.mDatabase = new CacheFilesDatabase(mContext, getCachePath() + "/"
				+ FILECACHE_DB, null, 1);
	}

	/**
	 * Lazily creates the shared instance with the application context; later calls ignore their
	 * context argument.
	 */
	public static DownloadManager getInstance(Context context) {
		if (gManager == null) {
			gManager = new DownloadManager(context.getApplicationContext());
		}
		return gManager;
	}

	/**
	 * Closes the database only; gManager stays set, so getInstance keeps returning the same
	 * object.
	 */
	public static void cleanInstance() {
		if (gManager != null) {
			gManager.cleanDb();
		}
	}

	/**
	 * Removes entries from the caller's urlFiles as it goes, stepping i back so the shifted
	 * element is revisited. A valid cached copy is reported to listener at once, a URL already in
	 * flight just gains listener (added once), and a new URL is registered; only the registered
	 * ones go to a new DownLoadProcess. For example, [a, a] with nothing cached registers a, then
	 * the second entry finds it, so one download starts.
	 */
	public void downloadNewUrls(List<DownLoadFileDto> urlFiles,
			DownloadListener listener) {

		for (int i = 0; i < urlFiles.size(); i++) {
			DownLoadFileDto item = urlFiles.get(i);
			String cachFile = getCacheFilePath(item);
			if (cachFile != null) {
				// 文件已经存在，并且内容有效，不需要启动下载
				listener.downloadFinished(item.url, cachFile);
				urlFiles.remove(i);
				i--;
				continue;
			}
			// 在这里需要判断登记的下载是否已经存在
			DownloadItem v = mDownloadsUrls.get(item.url);
			if (v != null) {
				List<DownloadListener> ls = v.callbacks;
				if (ls.indexOf(listener) < 0) {
					ls.add(listener);
				}
				urlFiles.remove(i);
				i--;
			} else {
				DownloadItem item_temp = new DownloadItem();
				item_temp.callbacks = new ArrayList<DownloadListener>();
				item_temp.callbacks.add(listener);
				item_temp.urlFile = item;
				mDownloadsUrls.put(item.url, item_temp);
			}
		}
		ArrayList<String> URLS = new ArrayList<String>();
		for (DownLoadFileDto temp : urlFiles) {
			URLS.add(temp.url);
		}
		DownLoadProcess tmp = new DownLoadProcess(mContext, URLS);
		tmp.setListener(this.mCallbacks);
		tmp.startDownload();
	}

	public void downloadNewUrl(DownLoadFileDto url, DownloadListener listener) {
		List<DownLoadFileDto> urlFiles = new ArrayList<DownLoadFileDto>();
		urlFiles.add(url);
		downloadNewUrls(urlFiles, listener);
	}

	/**
	 * True only when the file exists and its FileUtil.md5 equals md5; a null md5 or an IOException
	 * gives false.
	 */
	private boolean isFileValid(String path, String md5) {
		try {
			File ps = new File(path);
			if (ps.exists()) {
				String fMd5 = FileUtil.md5(path);
				if (md5 != null && md5.equals(fMd5)) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns null when no usable copy is found, which makes downloadNewUrls start a download.
	 */
	public String getCacheFilePath(DownLoadFileDto urlItem) {
		if (urlItem.url.startsWith(LOCAL_URL_PREFIX)) {
			String path = FileUtil.getAssetCache(mContext,
					urlItem.url.substring(LOCAL_URL_PREFIX.length()));
			File ps = new File(path);
			if (ps.exists()) {
				return path;
			}

		}
		// 首先查看数据库

		CacheFilesDatabase.CacheInfo item = mDatabase.getUrlInfo(urlItem.url);
		if (item != null) {
			// With no expected MD5 the recorded path is returned without checking the file.
			if (item.cachePath != null
					&& (urlItem.md5 == null || urlItem.md5.trim().length() == 0)) {
				// 当只有cache存在，md5不存在的状态，可以认为下载已经成功了
				return item.cachePath;
			}

			// A record whose file is missing or mismatched is removed and its file deleted before
			// the name search.
			if (isFileValid(item.cachePath, urlItem.md5)) {
				return item.cachePath;
			} else {
				if (item.cachePath != null) {
					// 清除不完整的缓存
					removeCacheFile(urlItem.url);
				}
			}
		}
		// 如果数据库都没有，那么我需要查看本地文件是否存在
		return findCacheByName(urlItem);

	}

	public String findCacheByName(DownLoadFileDto urlItem) {
		String filename = urlItem.url.toString().substring(
				urlItem.url.toString().lastIndexOf('/') + 1);
		if (filename == null || filename.trim().length() == 0) {
			return null;
		}
		List<String> pathArray = new ArrayList<String>();
		String path = FileUtil.getAssetCache(mContext, filename);
		if (path != null) {
			pathArray.add(path);
		}
		if (Environment.getExternalStorageState().compareTo(
				Environment.MEDIA_MOUNTED) == 0) {
			File externalCache = mContext.getExternalCacheDir();
			if (externalCache != null) {
				pathArray.add(externalCache.getPath() + "/" + filename);
			}
		}
		pathArray.add(mContext.getCacheDir().getPath() + "/" + filename);
		for (String item : pathArray) {
			File path_temp = new File(item);
			if (path_temp.exists()) {
				if (isFileValid(item, urlItem.md5)) {
					return item;
				}
			}
		}
		return null;

	}

	public void addNewCacheFile(String url, String localPath) {
		mDatabase.addCacheFile(url, localPath);

	}

	/**
	 * The database returns the recorded path, and the file there is deleted too.
	 */
	public void removeCacheFile(String url) {
		String PATH = mDatabase.removeCacheFile(url);
		if (PATH != null) {
			File item = new File(PATH);
			if (item.exists()) {
				item.delete();
			}
		}
	}

	private void cleanDb() {
		if (mDatabase != null) {
			mDatabase.close();
		}
	}

	/**
	 * Appends underscores until the name is free, e.g. .../12345 taken gives .../12345_; the file
	 * is not created.
	 */
	public String generateValidPath() {
		String path = getCachePath();
		path = path + "/" + System.currentTimeMillis();
		File test = new File(path);
		while (test.exists()) {
			path = path + "_";
			test = new File(path);
		}
		return path;
	}

	/**
	 * Prefers the external cache directory when storage is mounted and it exists, else the
	 * internal one.
	 */
	public String getCachePath() {
		if (Environment.getExternalStorageState().compareTo(
				Environment.MEDIA_MOUNTED) == 0) {
			File externalCache = mContext.getExternalCacheDir();
			if (externalCache != null) {
				return externalCache.getPath();
			}
		}

		return mContext.getCacheDir().getPath();
	}

}
