/*
 * Shows a dialog with a captcha image and an input field, and passes the typed code back to the
 * calling activity through CaptchaListener. The image is decoded from the Base64 captcha text in
 * the VerCodeResult. The activity and the typed code live in static fields that every call shares,
 * so each call to show replaces the activity that the next submit reaches.
 */
package com.valrador.grzx.login;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrador.grzx.AppContext;
import com.valrador.grzx.R;
import com.valrador.grzx.base.BaseActivity;
import com.valrador.grzx.bean.VerCodeResult;
import com.valrador.grzx.util.Base64Util;

public class CaptchaDialog {

    public static void show(VerCodeResult result, final BaseActivity baseActivity) {
        activity = baseActivity;
        String captchaCode = result.getData().getCaptchaCode();
        Bitmap bitmap;
        try {
            // If decoding or building the dialog throws, the catch below only prints the stack
            // trace and no dialog appears.
            byte[] bytes = Base64Util.decode(captchaCode);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            AlertDialog.Builder builder=new AlertDialog.Builder(activity);
            View layout = activity.getLayoutInflater().inflate(R.layout.pic_ver_layout, null);
            final AlertDialog dialog=builder.setView(layout).create();
            final EditText input = (EditText) layout
                    .findViewById(R.id.pic_ver_et);
            ImageView img = (ImageView) layout.findViewById(R.id.pic_ver_iv);
            img.setImageBitmap(bitmap);
            View submit = layout.findViewById(R.id.pic_ver_btn);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Input shorter than four characters keeps the dialog open and shows a toast.
                    // For example, "abc" is rejected and "abcd" is submitted.
                    if (input.getText().toString().length()<4) {
                        Toast.makeText(AppContext.getInstance(), "请输入图形验证码", Toast.LENGTH_LONG).show();
                    } else {
                        captchaInput = input.getText().toString();
                        submitCaptcha();
                        // The static field is cleared right after the listener call, so the code
                        // is only held while submitCaptcha runs.
                        captchaInput = "";
                        dialog.dismiss();
                    }
                }
            });
            // The dialog is not shown over an activity that is already finishing.
            if(!activity.isFinishing())
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static BaseActivity activity;
    private static String captchaInput = "";

    /**
     * The activity passed to show must implement CaptchaListener, because this cast depends on it.
     */
    private static void submitCaptcha(){
        ((CaptchaListener)activity).submit(captchaInput);
    }

    interface CaptchaListener{
        void submit(String captcha);
    }
}
