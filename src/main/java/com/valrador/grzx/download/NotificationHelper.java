/*
 * Posts and cancels one status-bar notification and opens content by mode. Each instance builds
 * its PendingIntent, a Notification and a Builder in the constructor. showNotification rebuilds
 * the notification through the builder on newer API levels, while showCustomView attaches a
 * RemoteViews layout to whichever notification is current. Every instance posts under the same
 * NOTIFICATION_ID, so one replaces another, and both cancelNotification and openByMode remove it.
 * getMimeType supplies the type for the video mode.
 */
package com.valrador.grzx.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

public class NotificationHelper {

	public NotificationHelper(Context context, String caption) {
		// Keeps the application context, so the helper does not hold an Activity.
		this.context = context.getApplicationContext();

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Wraps an empty Intent, so tapping the notification opens nothing specific.
		pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);

		int icon = android.R.drawable.stat_notify_sync;
		notification = new Notification(icon, caption, System.currentTimeMillis());
		builder = new Notification.Builder(this.context).setSmallIcon(icon);
	}
	
	/**
	 * Unlike the other constructor, stores the given context as is and launches the given intent
	 * on tap.
	 */
	public NotificationHelper(Context c,Intent intent,String caption)
	{
		notificationManager=(NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
		context=c;
		pendingIntent = PendingIntent.getActivity(c, 0,
		        intent, 0);

		int icon = android.R.drawable.sym_action_email;
		
		notification = new Notification(icon, caption,
				System.currentTimeMillis());
		builder = new Notification.Builder(c).setSmallIcon(icon);
		
	}
	
	public void showNotification(String caption, String subCaption) {
		// Only above JELLY_BEAN is the notification rebuilt; on older versions both captions are
		// ignored and the constructor's notification is posted unchanged. The builder is reused,
		// so each call overwrites the previous title and text.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN){//morethan jelly bean
			notification=builder.setContentIntent(pendingIntent)
					.setContentTitle(caption)
					.setContentText(subCaption)
					.build();
		}
		
		// 默认震动、灯光、声音
		notification.defaults = Notification.DEFAULT_ALL;
		
		notificationManager.notify(NOTIFICATION_ID, notification);
	
	}
	
	public void showCustomView(RemoteViews contentView) {
		// ONGOING keeps the user from clearing it, and INSISTENT repeats the sound until it is
		// cancelled or opened.
		notification.flags = Notification.FLAG_ONGOING_EVENT//单击通知栏图标不删除消息
		           |Notification.FLAG_INSISTENT;
	    notification.contentView=contentView;
	    notification.contentIntent = pendingIntent;
		notificationManager.notify(NOTIFICATION_ID, notification);
	    
	}
	public void cancelNotification() {
		notificationManager.cancel(NOTIFICATION_ID);
	}
	
	/**
	 * An unknown mode starts nothing; start failures are only logged, and the notification is
	 * cancelled in every case.
	 */
	public void openByMode(Context context,String filePath,int mode){
		try{
			switch(mode){
			case APK_MODE:
				logVerbose("apk_mode:"+filePath);
				Uri apkuri=Uri.parse(filePath);
				Intent inte=new Intent(Intent.ACTION_VIEW,apkuri);
				// Replaces the data set from the raw path, so filePath must be a plain filesystem
				// path here.
				inte.setDataAndType(Uri.parse("file://"+filePath),"application/vnd.android.package-archive");
				inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_GRANT_READ_URI_PERMISSION);
				context.startActivity(inte);
				break;
			case MMS_MODE:
				// Opens the messaging app and ignores filePath.
				Intent mms=new Intent(Intent.ACTION_MAIN);
				mms.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mms.setType("vnd.android-dir/mms-sms");
				context.startActivity(mms);
				break;
			case IE_MODE:
	        	logVerbose("ie_mode:"+filePath);
	        	// In this mode filePath must already be a full URI.
	        	Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse(filePath));
	        	i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	context.startActivity(i);
				break;
			case VIDEO_MODE:
				logVerbose("video_mode:"+filePath);
				Uri uri=Uri.parse(filePath);
				Intent inte1=new Intent(Intent.ACTION_VIEW,uri);
				inte1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The type comes from the extension, so an unknown one falls back to text/plain.
				inte1.setDataAndType(uri,getMimeType(filePath));
				context.startActivity(inte1);
				break;
			}
		}catch(Exception e){
			logVerbose("startActivity:"+e.getMessage());
		}
		notificationManager.cancel(NOTIFICATION_ID);
		}
		public static String getMimeType(String fileName) {
			// Takes the text from the last dot, or the whole name if there is none, in lower case;
			// a match counts only past index 0, so the dot must come first. Example: "Clip.MP4"
			// gives ".mp4", "mp4" at index 1, so video/mp4, while a bare "png" without a dot stays
			// text/plain.
			String end=fileName.substring(Math.max(0, fileName.lastIndexOf('.'))).toLowerCase();
			String type="text/plain";
			if (end.indexOf("txt")>0)
				type = "text/plain";
			else if (end.indexOf("png")>0)
				type = "image/png";
			else if (end.indexOf("jpg")>0)
				type = "image/jpg";
			else if (end.indexOf("jpeg")>0)
				type = "image/jpeg";
			else if (end.indexOf("gif")>0)
				type = "image/gif";
			else if (end.indexOf("bmp")>0)
				type = "image/bmp";
			else if (end.indexOf("mp3")>0)
				type = "audio/mp3";
			else if (end.indexOf("mid")>0)
				type = "audio/mid";
			else if (end.indexOf("wav")>0)
				type = "audio/wav";
			else if (end.indexOf("mp4")>0)
				type = "video/mp4";
			else if (end.indexOf("3gp")>0)
				type = "video/3gp";
			return type;
		}
	private static void logVerbose(String msg) {
		Log.v(LOG_TAG, msg);
	}

	/**
	 * Shared by every instance, so only one notification from this helper shows at a time.
	 */
	public static final int NOTIFICATION_ID=4;
	//apk install
	public static final int APK_MODE=0;
	//mms
	public static final int MMS_MODE=1;
	//video_player
	public static final int VIDEO_MODE=2;
	//browser
	public static final int IE_MODE=3;
	private static final String LOG_TAG="Notice";

	private final PendingIntent pendingIntent;
	private Notification notification;
	private final NotificationManager notificationManager;
	/**
	 * Package-private and reused by each showNotification call.
	 */
	Notification.Builder builder;
	private final Context context;

}
