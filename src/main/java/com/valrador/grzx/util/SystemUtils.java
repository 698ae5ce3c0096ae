/*
 * Collects static helpers for network state, memory-cache sizing, centered short toasts, a
 * one-second click throttle, APK download start and screen size. Several methods use the
 * AppContext singleton rather than a passed context, and isRapidClick keeps the last accepted
 * click time in a static field shared by all callers.
 */
package com.valrador.grzx.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.valrador.grzx.AppContext;
import com.valrador.grzx.download.DownLoadNotice;

/**
 * 系统工具类
 */
public class SystemUtils {
	
	public static boolean isNetworkConnected(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
			if (networkInfos != null) {
				// Returns true if any network is CONNECTED and of Wi-Fi or mobile type; every
				// mobile APN name leads to true, and other types such as Ethernet leave the result
				// false.
				for (int i = 0; i < networkInfos.length; i++) {
					if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
						NetworkInfo networkInfo = networkInfos[i];
						if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
							result = true;
						} else {
							if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
								String mobleType = networkInfo.getExtraInfo();
								if ("cmwap".equalsIgnoreCase(mobleType) || "cmwap:gsm".equalsIgnoreCase(mobleType)) {
									result = true;
								} else {
									result = true;
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	public static int getMemoryCacheSize() {
		int cacheSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			int memoryClass = ((ActivityManager) AppContext.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			// A quarter of the per-app memory class in whole megabytes, in bytes: a class of 64
			// gives 16 MB (16777216 bytes), and integer division makes 30 give 7 MB.
			cacheSize = 1024 * 1024 * (memoryClass / 4);
		} else {
			cacheSize = 1024 * 1024 * 2;
		}
		return cacheSize;
	}

	/** 上次点击的时间 */
	private static long lastClickTime;
	
	/**
	 * 显示信息的提示框
	 */
	public static void showToast(String str) {
		Toast toast = null;
		// Null or empty text shows nothing; the toast uses the application context, so it works
		// without an activity.
		if (!TextUtils.isEmpty(str)) {
			if (toast == null) {
				toast = Toast.makeText(AppContext.getInstance(), str, Toast.LENGTH_SHORT);
			} else {
				toast.setText(str);
			}
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * 显示信息的提示框
	 */
	public static void showToast(int id) {
		Toast toast = null;
		if (toast == null) {
			// A missing resource id throws Resources.NotFoundException from getString.
			toast = Toast.makeText(AppContext.getInstance(), AppContext.getInstance().getResources().getString(id),
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(AppContext.getInstance().getResources().getString(id));
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 是否为快速点击， 保护机制，防止按钮重复点击
	 */
	public static boolean isRapidClick() {
		long time = System.currentTimeMillis();
		// A click within 1000 ms of the last accepted click returns true and leaves lastClickTime
		// unchanged: after an accepted click at T, clicks at T+600 and T+1100 give true and false.
		// The window is shared by every button that calls this.
		if (time - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	
	public static void downloadApk(Context context, String uri, boolean update) {
		String sdStatus = Environment.getExternalStorageState();
		boolean isExist = true;
		// Only a mounted external storage state lets the download start; update chooses the notice
		// title and toast text, and any exception is logged and answered with a failure toast.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			isExist = false;
		}
		if (isExist) {
			try {
				if (update) {
					new DownLoadNotice(context, "升級", uri, null, 0).download();
					showToast("后台下载新版本");
				} else {
					new DownLoadNotice(context, "开始下载", uri, null, 0).download();
					showToast("正在下载, 请稍后...");
				}
			} catch (Exception localException) {
				Log.v("BootReceiver", "Down Load error");
				showToast("下载失败");
			}
		} else {
			showToast("没有SD卡！");
		}
	}
	
	public static int getScreenHeight(Activity activity) {
	    return activity.getWindowManager().getDefaultDisplay().getHeight();
	}
	
	public static int getScreenWidth(Activity activity) {
	    return activity.getWindowManager().getDefaultDisplay().getWidth();
	}
}
