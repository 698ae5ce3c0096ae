/*
 * Static helpers for an Android app: a connectivity check over every network entry, centered short
 * toasts built on the application context from AppContext, a background download starter that
 * needs mounted external storage, and an installed-package check. The helpers share no state. The
 * download starter reports every outcome through the string toast helper: a flag picks the
 * notification title and the message, and failures or missing storage get their own messages.
 */
package com.valrador.grzx.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.valrador.grzx.AppContext;
import com.valrador.grzx.download.DownLoadNotice;

/**
 * 软件通用共通方法类
 *
 */
public class CommonUtil {

    /**
     * 判断是否有已连接的WIFI或移动网络
     */
    public static boolean isNetworkAvailable(Context context) {
        // result starts false and only turns true when some entry is CONNECTED and is either WIFI
        // or MOBILE. Other connected types, a missing ConnectivityManager or a null array all
        // leave it false.
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // getAllNetworkInfo lists the network types the system knows whether or not they are
            // up, so each entry's state is checked here. The loop does not stop at the first
            // match.
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        NetworkInfo netWorkInfo = info[i];
                        if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            result = true;
                        } else {
                            if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                // For a mobile entry the extra info is compared with two names,
                                // but every branch below sets result to true, so any connected
                                // mobile entry counts whatever that value is.
                                String netMode = netWorkInfo.getExtraInfo();
                                if ("cmwap".equalsIgnoreCase(netMode)) {
                                    // 代理模式
                                    result = true;
                                } else {
                                    if ("cmwap:gsm".equalsIgnoreCase(netMode)) {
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
        }
        return result;
    }

    /**
     * ************************************************************
     *
     * @param str : 要显示的文字
     * @功能: 弹出文字
     ************************************************************/
    public static void showToast(String str) {
        // mToast is a local that is null here, so the makeText branch is the one taken and each
        // call builds a new Toast.
        Toast mToast = null;
        int duration = Toast.LENGTH_SHORT;

        // TextUtils.isEmpty is true for both null and "", so no toast is built for either.
        if (!TextUtils.isEmpty(str)) {
            if (mToast == null) {
                mToast = Toast.makeText(AppContext.getContext(), str, duration);
            } else {
                mToast.setText(str);
            }
            // Gravity.CENTER with zero offsets shows the toast in the middle of the screen instead
            // of the default bottom position.
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        }
    }

    /**
     * ************************************************************
     *
     * 功能: 弹出文字
     ************************************************************/
    public static void showToast(int resId) {
        // Same as the string version, but the text comes from resId through the application
        // context's resources, with no empty check; an unknown id makes getString throw
        // Resources.NotFoundException.
        Toast mToast = null;
        if (mToast == null) {
            mToast = Toast.makeText(AppContext.getContext(), AppContext.getContext().getResources().getString(resId), Toast.LENGTH_SHORT);
        } else {
            mToast.setText(AppContext.getContext().getResources().getString(resId));
        }

        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * ************************************************************
     *
     * 功能: 后台下载应用
     ************************************************************/
    public static void updateDownLoad(Context context, String downLoadUrl,
            boolean flg) {

        // A download starts only when external storage is mounted; otherwise the user just gets a
        // toast and nothing is started.
        if (Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED)) {

            try {
                // flg true starts an upgrade download and false the other download. Both paths
                // build a DownLoadNotice with the same trailing arguments and call download(), and
                // the toast only shows if that returns without throwing.
                if (flg) {
                    // 升级下载
                    new DownLoadNotice(context, "升級", downLoadUrl, null,
                            0).download();
                    CommonUtil.showToast("后台下载新版本");
                } else {
                    // 下载应用宝
                    new DownLoadNotice(context, "开始下载应用宝", downLoadUrl, null,
                            0).download();
                    CommonUtil.showToast("正在下载应用宝。。。");
                }
            }catch (Exception e) {
                // Any exception from building or starting the download is logged and shown as a
                // toast, so it never reaches the caller.
                Log.v("BootReceiver", "Down Load error");
                CommonUtil.showToast("下载失败");
            }
        } else {
            CommonUtil.showToast("没有SD卡！");
        }
    }
    
    /**
     * Reports whether pkg is installed by asking PackageManager for its info:
     * NameNotFoundException means it is not installed. GET_ACTIVITIES also fills in the activity
     * list, which is discarded here.
     */
    public static boolean isAppInstalled(Context context, String pkg) {
        final PackageManager packageManager = context.getPackageManager();  
        boolean isInstall = false;
        try {
            packageManager.getPackageInfo(pkg,
                    PackageManager.GET_ACTIVITIES);
            //获得已安装的应用程序
            isInstall =  true;
        } catch (PackageManager.NameNotFoundException e) {
                isInstall = false;
        }
        return isInstall;
        
}
}
