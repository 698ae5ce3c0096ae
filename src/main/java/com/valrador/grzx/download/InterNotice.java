/*
 * Wraps one status-bar notification used for download progress and messages, and launches the
 * activity that opens a finished file. A constructor builds the Notification and its
 * PendingIntent. DownUpdate posts a custom progress view, Update posts plain title and text, and
 * CancelDownload or startIntent removes the notification. Each post and cancel uses download_mode
 * as the notification id, so each call replaces or removes the same notification.
 */
package com.valrador.grzx.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * 状态栏通知，主要只要用于消息提醒和下载显示进度
 * 
 */
public class InterNotice {
	private final static String tag = "Notice";
	private final NotificationManager mNotificationManager;
	private final Notification notif;
	private final PendingIntent contentIntent;
	/**
	 * Modes for startIntent; download_mode also serves as the notification id and has no case
	 * there.
	 */
	public final static int apk_mode = 0;
	public final static int sms_mode = 1;
	public final static int video_mode = 2;
	public final static int ie_mode = 3;
	public final static int download_mode = 4;
	private final Context mCtx;
	
	
	/**
	 * 
	 * @param ctx 上下文环境
	 * @param mIntent PendingIntent.getActivity(con, 0, mIntent,PendingIntent.FLAG_CANCEL_CURRENT);
	 * @param title
	 */
	public InterNotice(Context ctx, Intent mIntent, String title) {
		// Keeps the given context as is, while the other constructor stores the application
		// context.
		mCtx = ctx;
		mNotificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// FLAG_CANCEL_CURRENT cancels an existing matching PendingIntent with request code 0
		// before creating this one.
		contentIntent = PendingIntent.getActivity(ctx, 0, mIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		int icon = android.R.drawable.sym_action_email;
		CharSequence tickerText = title;
		notif = new Notification(icon, tickerText, System.currentTimeMillis());
	}
	/**
	 * 
	 * @param ctx 上下文环境:这里需要注意的是，这里的PendingIntent目前是FLAG_CANCEL_CURRENT
	 * @param title
	 */
	public InterNotice(Context ctx, String title) {
		mCtx = ctx.getApplicationContext();
		mNotificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The content intent carries no target component or action.
		Intent mIntent = new Intent();
		contentIntent = PendingIntent.getActivity(ctx, 0, mIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		int icon = android.R.drawable.stat_notify_sync;
		CharSequence tickerText = title;
		notif = new Notification(icon, tickerText, System.currentTimeMillis());
	}
	/**
	 * 
	 * @param remoteviews Notification.contentView
	 */
	public void DownUpdate(RemoteViews remoteviews) {
		// Ongoing stops the user from clearing it; insistent repeats its sound until it is
		// handled.
		notif.flags = Notification.FLAG_ONGOING_EVENT|Notification.FLAG_INSISTENT;
		notif.contentView = remoteviews;
		notif.contentIntent = contentIntent;
		mNotificationManager.notify(download_mode, notif);
	}
	public void Update(String title, String Text) {
		Context context = mCtx;
		CharSequence contentTitle = title;
		CharSequence contentText = Text;
		notif.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		notif.defaults=Notification.DEFAULT_ALL; // 设置默认的提示音，振动方式，指示灯
		mNotificationManager.notify(download_mode, notif);
	}
	public void CancelDownload(){
		mNotificationManager.cancel(download_mode);
	}
	/**
	 * Opens filename according to mode, then cancels the notification whether or not the launch
	 * worked; launch errors are only logged. A mode outside the four cases launches nothing.
	 */
	public void startIntent(Context ctx,String filename,int mode){
		try{
			switch(mode){
			case apk_mode:
				print("apk_mode:"+filename);
				Uri uri = Uri.parse(filename);
				Intent Notifintent = new Intent(android.content.Intent.ACTION_VIEW, uri);
				Notifintent.setData(uri);
				/*
				 * 这里加FLAG_GRANT_READ_URI_PERMISSION标志的意思就是，加了这个标志后，
				 * 就等于给PackageInstaller显式地授权了，允许它启动setData中指定的那些数据
				 */
				Notifintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION+Intent.FLAG_ACTIVITY_NEW_TASK);  
				// Names the platform package installer activity explicitly instead of letting the
				// system choose a handler.
				Notifintent.setClassName("com.android.packageinstaller",   
				"com.android.packageinstaller.PackageInstallerActivity");  
				ctx.startActivity(Notifintent);
				break;
			case sms_mode:
				// Ignores filename and opens the messaging app by its mms-sms content type.
				Intent Notifintent2 = new Intent(Intent.ACTION_MAIN);
				Notifintent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Notifintent2.setType("vnd.android-dir/mms-sms");
				ctx.startActivity(Notifintent2);
				break;
			case video_mode:
				print("video_mode:"+filename);
				Uri noticeuri = Uri.parse(filename);
				Intent Notifintent3 = new Intent(Intent.ACTION_VIEW, noticeuri);
				Notifintent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The MIME type from getType lets the system pick a viewer or player for the file.
				Notifintent3.setDataAndType(noticeuri,getType(filename));
				ctx.startActivity(Notifintent3);
				break;
			case ie_mode:
				print("ie_mode:"+filename);
				Intent Notifintent4 = new Intent(Intent.ACTION_VIEW, Uri.parse(filename));
				Notifintent4.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ctx.startActivity(Notifintent4);
				break;
			}
		}catch(Exception e){
			print("startActivity:"+e.getMessage());
		}
		mNotificationManager.cancel(download_mode);
	}
	/**
	 * Searches the lowercased text from the last dot, e.g. Clip.MP4 gives .mp4, where mp4 sits at
	 * index 1, so video/mp4. Anything unmatched gets text/plain.
	 */
	public static String getType(String Annex_name){
		String Annex_name_temp=Annex_name.substring(Math.max(0, Annex_name.lastIndexOf('.'))).toLowerCase(); 
		String type="text/plain";
		if(Annex_name_temp.indexOf("txt")>0){
			type="text/plain";
		}else if(Annex_name_temp.indexOf("png")>0){
			type="image/png";
		}else if(Annex_name_temp.indexOf("jpg")>0){
			type="image/jpg";
		}else if(Annex_name_temp.indexOf("jpeg")>0){
			type="image/jpeg";
		}else if(Annex_name_temp.indexOf("gif")>0){
			type="image/gif";
		}else if(Annex_name_temp.indexOf("bmp")>0){
			type="image/bmp";
		}else if(Annex_name_temp.indexOf("mp3")>0){	
			type="audio/mp3";
		}else if(Annex_name_temp.indexOf("mid")>0){
			type="audio/mid";
		}else if(Annex_name_temp.indexOf("wav")>0){
			type="audio/wav";
		}else if(Annex_name_temp.indexOf("mp4")>0){
			type="video/mp4";
		}else if(Annex_name_temp.indexOf("3gp")>0){
			type="video/3gp"; 
		}
		return type;
	}
	
	private static void print(String msg) {
		Log.v(tag, msg);
	}
}
