/*
 * A dialog set up in its constructor with the app's AlertDialogStyle theme and the loading_dialog
 * layout.
 */
package com.valrador.grzx.view;

import android.app.Dialog;
import android.content.Context;

import com.valrador.grzx.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.loading_dialog);
    }
}
