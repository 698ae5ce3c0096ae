package com.valrador.grzx.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valrador.grzx.R;
import com.valrador.grzx.view.CustomDialog;

public class DialogUtils {

	private static Dialog dialog;

	public static CustomDialog showDialog(Context context, CharSequence title, String btnName, View.OnClickListener listener) {
		final CustomDialog dialog = new CustomDialog(context);
		if (btnName.isEmpty()) {
			btnName = "确定";
		}
		dialog.create().setMessage(title).setTitle("").setCancelable(false)
		.setPositiveButton(btnName, listener).setNegativeButton("取消", new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				dialog.close();
			}
		}).display();
		return dialog;
	}

	// 取消按钮为：取消
	public static CustomDialog showDialog(Context context, CharSequence title,CharSequence message ,CharSequence two_message, View.OnClickListener listener) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.create().setCancelable(true).setTitle(title).setMessage(message).setSubMessage(two_message).setCancelable(true)
				.setPositiveButton("确认", listener).setNegativeButton("取消", new View.OnClickListener() {
					public void onClick(View paramAnonymousView) {
						dialog.close();
					}
				}).display();
		return dialog;
	}

	// 取消按钮自定义
	public static CustomDialog showDialog(Context context, CharSequence title,CharSequence message ,CharSequence two_message, String right_btn, String left_btn, View.OnClickListener listener) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.create().setCancelable(true).setTitle(title).setMessage(message).setSubMessage(two_message).setCancelable(true)
				.setPositiveButton(right_btn, listener).setNegativeButton(left_btn, new View.OnClickListener() {
					public void onClick(View paramAnonymousView) {
						dialog.close();
					}
				}).display();
		return dialog;
	}

	// 取消按钮为：取消
	public static CustomDialog showDialog(Context context, CharSequence title, String right_btn, int messageId, View.OnClickListener listener) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.create().setCancelable(true).setTitle("").setMessage(title).setSubMessage("").setImageResource(messageId).setCancelable(true)
				.setPositiveButton(right_btn, listener).setNegativeButton("取消", new View.OnClickListener() {
					public void onClick(View paramAnonymousView) {
						dialog.close();
					}
				}).display();
		return dialog;
	}

	// 没有取消按钮
	public static CustomDialog showDialog(Context context, String title, String msg, View.OnClickListener listener) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.create().setCancelable(true).setTitle(title).setMessage(msg)
				.setCancelable(true).setPositiveButton("确认", listener).display();
		return dialog;
	}

	// 没有取消按钮
	public static CustomDialog showDialog(Context context, String title,CharSequence msg,  View.OnClickListener listener) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.create().setCancelable(true).setTitle(title).setMessage(msg)
				.setCancelable(true).setPositiveButton("确认", listener).display();
		return dialog;
	}

	// 取消按钮自定义,可以设置取消按钮文字
	public static CustomDialog showDialog(Context context, CharSequence title,CharSequence message , CharSequence two_message,  View.OnClickListener listener,
			String cancelTitle, String confirmTitle) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.create().setCancelable(true).setTitle(title).setMessage(message).setSubMessage(two_message).setCancelable(true)
				.setPositiveButton(confirmTitle, listener).setNegativeButton(cancelTitle, new View.OnClickListener() {
					public void onClick(View paramAnonymousView) {
						dialog.close();
					}
				}).display();
		return dialog;
	}

	// 取消按钮自定义,可以设置取消按钮文字
	public static CustomDialog showDialog(Context context, String title,String msg0,  String msg1, View.OnClickListener listener,
			View.OnClickListener callback, String rightTitle) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.create().setCancelable(true).setTitle(title).setMessage(msg0)
				.setCancelable(true).setNegativeButton(msg1, listener).setPositiveButton(rightTitle, callback).display();
		return dialog;
	}

	// 取消按钮自定义,可以设置取消按钮文字
	public static CustomDialog showDialog(Context context, String title,CharSequence msg0,  String msg1, View.OnClickListener listener,
			View.OnClickListener callback, String rightTitle) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.create().setCancelable(true).setTitle(title).setMessage(msg0)
				.setCancelable(true).setNegativeButton(msg1, listener).setPositiveButton(rightTitle, callback).display();
		return dialog;
	}

	public static CustomDialog showDialog(Context context, CharSequence title ,CharSequence message,
			View.OnClickListener listener,  View.OnClickListener callback, String cancelTitle, String confirmTitle) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.create().setCancelable(true).setTitle(title).setSubMessage(message)
				.setPositiveButton(confirmTitle, listener).setNegativeButton(cancelTitle, callback).display();
		return dialog;
	}

	// 没有取消按钮
	public static CustomDialog showDialog(Context context, String title, String confirmMsg, View.OnClickListener listener, String rightBtn) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.create().setCancelable(false).setTitle(title).setSubMessage(confirmMsg)
				.setPositiveButton(rightBtn, listener).display();
		return dialog;
	}

	// 没有取消按钮
	public static CustomDialog showDialog2(Context context, String title, String msg, View.OnClickListener listener, String rightBtn) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.create().setCancelable(true).setTitle(title).setMessage(msg).setCancelable(true)
				.setPositiveButton(rightBtn, listener).display();
		return dialog;
	}

	public static CustomDialog showReminderDialog(Context context, String title, final TextView textView, final String text){
		final CustomDialog dialog = new CustomDialog(context);
        dialog.create().setCancelable(true).setTitle("提醒").setMessage(title)
				.setCancelable(true).setButtonBackground(R.drawable.common_btn_selector).setSingleButton("知道了", new View.OnClickListener() {
					public void onClick(View paramAnonymousView) {
                        textView.setText(text);
					}
				}).display();
		return dialog;
	}

	public static CustomDialog showViewDialog(Context context, View pView, View.OnClickListener listener) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.create().setCustomView(pView).setCancelable(false).setCancelable(false).display();
		return dialog;
	}

	public static CustomDialog showViewDialog(Context context, View pView) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.create().setCustomView(pView).setCancelable(false).setCancelable(false).setFullWidth(true)
				.display();
		return dialog;
	}
	// 没有标题
	public static CustomDialog showOkDialog(Context context, String paramInt) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.create().setCancelable(true).setMessage(paramInt)
				.setCancelable(true).useSingleButton().setButtonBackground(R.drawable.common_btn_selector).setSingleButton("确定", new View.OnClickListener() {
					public void onClick(View paramAnonymousView) {
						dialog.close();
					}
				}).display();
		return dialog;
	}
	
	public static CustomDialog showOkDialog(Context context, String paramInt, View.OnClickListener listener) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.create().setCancelable(true).setMessage(paramInt)
				.setCancelable(true).useSingleButton().setButtonBackground(R.drawable.common_btn_selector).setSingleButton("确定", listener).display();
		return dialog;
	}
	
	public static CustomDialog showOkDialog(Context activity, int paramInt) {
		final CustomDialog dialog = new CustomDialog(activity);
		dialog.create().setCancelable(true).setSubMessageResource(paramInt)
				.setCancelable(true).useSingleButton().setButtonBackground(R.drawable.common_btn_selector).setSingleButton("确定", new View.OnClickListener() {
					public void onClick(View paramAnonymousView) {
						dialog.close();
					}
				}).display();
		return dialog;
	}

	public static CustomDialog showWaitDialog(Context context, String paramInt) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.create().showProgress().useSimpleLayout().setTipText(paramInt).displaySimple();
		return dialog;
	}

	public static CustomDialog showActionDialog(Context context, String msg, String tilte, View.OnClickListener listener) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.create().useSimpleLayout().setTipText(msg).setActionButton(tilte, listener).displaySimple();
		return dialog;
	}
	
	public static void dismissDialog(){
		dialog.cancel();
	}
}
