/*
 * Wraps CustomDialog in static factory methods that each create a dialog for the given context,
 * configure it through the builder chain from build(), show it, store its underlying Dialog in the
 * static field and return the CustomDialog. The overloads differ in which text slots (title,
 * content, content2) and buttons (left, right, center) they fill and in the cancelable flag they
 * pass. Because the static field keeps only the dialog shown last, dismissDialog reaches only that
 * one; earlier dialogs must be closed through their returned CustomDialog.
 */
package com.valrador.grzx.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valrador.grzx.R;
import com.valrador.grzx.view.CustomDialog;

public class DialogUtils {

	/**
	 * Holds the Dialog of the latest show call from this class; each call overwrites it, and it
	 * stays null until the first call.
	 */
	private static Dialog dialog;

	/**
	 * Java resolves showDialog(ctx, "a", "b", l) with two String arguments to the String-title
	 * overload further down, so this one runs only when the title's static type is a non-String
	 * CharSequence.
	 */
	public static CustomDialog showDialog(Context context, CharSequence title, String btnName, View.OnClickListener listener) {
		final CustomDialog dialog = new CustomDialog(context);
		// An empty button name falls back to the default confirm text; a null btnName throws on
		// isEmpty.
		if (btnName.isEmpty()) {
			btnName = "确定";
		}
		// The title argument is shown in the content slot, the title slot is emptied and the
		// dialog is not cancelable.
		dialog.build().setContent(title).setTitle("").setCancelable(false)
		.setRightButton(btnName, listener).setLeftButton("取消", new View.OnClickListener() {
			public void onClick(View v) {
				// The listener captures the final local dialog, so it dismisses this instance even
				// after the static field points to a newer one.
				dialog.dismiss();
			}
		}).showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}

	// 取消按钮为：取消
	public static CustomDialog showDialog(Context context, CharSequence title,CharSequence message ,CharSequence two_message, View.OnClickListener listener) {
		final CustomDialog dialog = new CustomDialog(context);
		// The left cancel button only dismisses, while the caller's listener runs on the right
		// confirm button.
		dialog.build().setCancelable(true).setTitle(title).setContent(message).setContent2(two_message).setCancelable(true)
				.setRightButton("确认", listener).setLeftButton("取消", new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}

	// 取消按钮自定义
	public static CustomDialog showDialog(Context context, CharSequence title,CharSequence message ,CharSequence two_message, String right_btn, String left_btn, View.OnClickListener listener) {
		final CustomDialog dialog = new CustomDialog(context);
		// Same layout as the fixed-label variant, with both button labels supplied by the caller.
		dialog.build().setCancelable(true).setTitle(title).setContent(message).setContent2(two_message).setCancelable(true)
				.setRightButton(right_btn, listener).setLeftButton(left_btn, new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}

	// 取消按钮为：取消
	public static CustomDialog showDialog(Context context, CharSequence title, String right_btn, int messageId, View.OnClickListener listener) {
		final CustomDialog dialog = new CustomDialog(context);
		// The title argument goes into the content slot, content2 is emptied and showImage turns
		// on the image area.
		dialog.build().setCancelable(true).setTitle("").setContent(title).setContent2("").showImage().setCancelable(true)
				.setRightButton(right_btn, listener).setLeftButton("取消", new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}

	// 没有取消按钮
	public static CustomDialog showDialog(Context context, String title, String msg, View.OnClickListener listener) {
		// With String title and String msg this overload is the most specific match, so it wins
		// over the CharSequence-msg variant and the CharSequence-title variant above. Only a right
		// confirm button is added.
		final CustomDialog dialog = new CustomDialog(context);
		dialog.build().setCancelable(true).setTitle(title).setContent(msg)
				.setCancelable(true).setRightButton("确认", listener).showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}

	// 没有取消按钮
	public static CustomDialog showDialog(Context context, String title,CharSequence msg,  View.OnClickListener listener) {
		// Chosen when msg is a non-String CharSequence, such as styled text from
		// CommonUtils.buildStyledText.
		final CustomDialog dialog = new CustomDialog(context);
		dialog.build().setCancelable(true).setTitle(title).setContent(msg)
				.setCancelable(true).setRightButton("确认", listener).showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}

	// 取消按钮自定义,可以设置取消按钮文字
	public static CustomDialog showDialog(Context context, CharSequence title,CharSequence message , CharSequence two_message,  View.OnClickListener listener,
			String cancelTitle, String confirmTitle) {
		final CustomDialog dialog = new CustomDialog(context);
		// Cancel label and confirm label both come from the caller; the cancel button only
		// dismisses.
		dialog.build().setCancelable(true).setTitle(title).setContent(message).setContent2(two_message).setCancelable(true)
				.setRightButton(confirmTitle, listener).setLeftButton(cancelTitle, new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}

	// 取消按钮自定义,可以设置取消按钮文字
	public static CustomDialog showDialog(Context context, String title,String msg,  String leftTitle, View.OnClickListener listener,
			View.OnClickListener callback, String rightTitle) {
		final CustomDialog dialog = new CustomDialog(context);
		// Neither button gets a built-in dismiss listener; both run the callers' listeners as
		// given.
		dialog.build().setCancelable(true).setTitle(title).setContent(msg)
				.setCancelable(true).setLeftButton(leftTitle, listener).setRightButton(rightTitle, callback).showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}

	// 取消按钮自定义,可以设置取消按钮文字
	public static CustomDialog showDialog(Context context, String title,CharSequence msg,  String leftTitle, View.OnClickListener listener,
			View.OnClickListener callback, String rightTitle) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.build().setCancelable(true).setTitle(title).setContent(msg)
				.setCancelable(true).setLeftButton(leftTitle, listener).setRightButton(rightTitle, callback).showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}

	public static CustomDialog showDialog(Context context, CharSequence title ,CharSequence message,
			View.OnClickListener listener,  View.OnClickListener callback, String cancelTitle, String confirmTitle) {
		final CustomDialog dialog = new CustomDialog(context);
		// The message goes into content2, listener is wired to the right confirm button and
		// callback to the left cancel button.
		dialog.build().setCancelable(true).setTitle(title).setContent2(message)
				.setRightButton(confirmTitle, listener).setLeftButton(cancelTitle, callback).showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}

	// 没有取消按钮
	public static CustomDialog showDialog(Context context, String title, String confirmMsg, View.OnClickListener listener, String rightBtn) {
		final CustomDialog dialog = new CustomDialog(context);
		// A single right button with the message in content2, and the dialog is not cancelable.
		dialog.build().setCancelable(false).setTitle(title).setContent2(confirmMsg)
				.setRightButton(rightBtn, listener).showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}

	// 没有取消按钮
	public static CustomDialog showCancelableDialog(Context context, String title, String msg, View.OnClickListener listener, String rightBtn) {
		final CustomDialog dialog = new CustomDialog(context);
		// Same single-button form but cancelable, with the message in the content slot.
		dialog.build().setCancelable(true).setTitle(title).setContent(msg).setCancelable(true)
				.setRightButton(rightBtn, listener).showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}

	public static CustomDialog showReminderDialog(Context context, String title, final TextView textView, final String text){
		final CustomDialog dialog = new CustomDialog(context);
        // The title argument becomes the content under a fixed reminder heading; the center
        // button's listener only writes text into textView and makes no dismiss call.
        dialog.build().setCancelable(true).setTitle("提醒").setContent(title)
				.setCancelable(true).setRightButtonBackground(R.drawable.common_btn_selector).setCenterButton("知道了", new View.OnClickListener() {
					public void onClick(View v) {
                        textView.setText(text);
					}
				}).showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}

	public static CustomDialog showViewDialog(Context context, View pView, View.OnClickListener listener) {
		final CustomDialog dialog = new CustomDialog(context);
		// Shows the caller's view with the common layout hidden and the dialog not cancelable.
		dialog.build().addView(pView).setCommonLayoutHidden(true).setCancelable(false).setCancelable(false).showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}

	public static CustomDialog showViewDialog(Context context, View pView) {
		final CustomDialog dialog = new CustomDialog(context);
		// Differs from the other showViewDialog only by setFullWidth.
		dialog.build().addView(pView).setCommonLayoutHidden(true).setCancelable(false).setCancelable(false).setFullWidth()
				.showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}
	// 没有标题
	public static CustomDialog showOkDialog(Context context, String msg) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.build().setCancelable(true).setContent(msg)
				.setCancelable(true).setRightButtonBackground(R.drawable.common_btn_selector).setCenterButton("确定", new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}
	
	public static CustomDialog showOkDialog(Context context, String msg, View.OnClickListener listener) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.build().setCancelable(true).setContent(msg)
				.setCancelable(true).setRightButtonBackground(R.drawable.common_btn_selector).setCenterButton("确定", listener).showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}
	
	public static CustomDialog showOkDialog(Context context, int msgId) {
		final CustomDialog dialog = new CustomDialog(context);
		// msgId is passed as a resource id to the content2 slot rather than as text.
		dialog.build().setCancelable(true).setContent2Res(msgId)
				.setCancelable(true).setRightButtonBackground(R.drawable.common_btn_selector).setCenterButton("确定", new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}

	public static CustomDialog showWaitDialog(Context context, String msg) {
		final CustomDialog dialog = new CustomDialog(context);
		// No buttons are added, so it is closed through the returned object, or by dismissDialog
		// while it is still the latest dialog.
		dialog.build().setContent(msg).showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}

	public static CustomDialog showActionDialog(Context context, String msg, String tilte, View.OnClickListener listener) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.build().setContent(msg).setCenterButton(tilte, listener).showDialog();
		DialogUtils.dialog = dialog.getDialog();
		return dialog;
	}
	
	public static void dismissDialog(){
		// Cancels only the dialog from the latest show call; before any show call the field is
		// null and this throws NullPointerException.
		dialog.cancel();
	}
}
