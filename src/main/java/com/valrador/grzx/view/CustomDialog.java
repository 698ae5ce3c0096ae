/*
 * Wraps an Android Dialog in a chained builder. build() inflates dialog_layout, hides the optional
 * title, texts, image and side buttons, and sizes the card to 85% of the screen width. Setters
 * then record which parts were given, in flags, and showDialog applies those flags through
 * updateVisibility before showing. build() must run before the other setters, because they use the
 * views and the dialog it creates. Each listener wired through the button setters is followed by a
 * dismiss, and the layout offers a left/right pair, a single centre button or a vertical pair.
 */
package com.valrador.grzx.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrador.grzx.R;
import com.valrador.grzx.util.Logger;

public class CustomDialog {
    private RelativeLayout addLayout;
    private Context context;
    private Display display;
    private ImageView dialogImage;
    private TextView titleChoices, content1Text, content2Text;
    private Button leftBtn, rightBtn, centerBtn;
    private LinearLayout cancelOkLayout, commonDialogLayout;
    /**
     * These flags are set by the setters and read only in updateVisibility, at show time.
     */
    private boolean titleSet = false;
    private boolean imageShown = false;
    private boolean content1Set = false;
    private boolean content2Set = false;
    private boolean rightBtnSet = false;
    private boolean leftBtnSet = false;

    private LinearLayout bgLayout;
    private Dialog dialog;
    private LinearLayout verticalBtnLayout;
    private Button verticalBtnJump, verticalBtnCancel;
    private View verticalBtnCancelLine;
    /**
     * When true, showDialog hides common_dialog_layout.
     */
    private boolean commonLayoutHidden = false;

    public CustomDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The default display's width sizes the card in build and in setFullWidth.
        display = windowManager.getDefaultDisplay();
    }

    public CustomDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
        bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleChoices = (TextView) view.findViewById(R.id.title_choices);
        titleChoices.setVisibility(View.GONE);
        content1Text = (TextView) view.findViewById(R.id.content_txt1);
        content1Text.setVisibility(View.GONE);
        content2Text = (TextView) view.findViewById(R.id.content_txt2);
        content2Text.setVisibility(View.GONE);
        leftBtn = (Button) view.findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.GONE);
        rightBtn = (Button) view.findViewById(R.id.right_btn);
        rightBtn.setVisibility(View.GONE);
        centerBtn = (Button)view.findViewById(R.id.center_btn);
        commonDialogLayout = (LinearLayout) view.findViewById(R.id.common_dialog_layout);
        addLayout = (RelativeLayout) view.findViewById(R.id.fLayout_dialog_add);
        dialogImage = (ImageView) view.findViewById(R.id.dialog_imageview);
        dialogImage.setVisibility(View.GONE);

        cancelOkLayout = (LinearLayout) view.findViewById(R.id.cancel_ok_layout);
        verticalBtnLayout = (LinearLayout) view.findViewById(R.id.vertical_btn_layout);
        verticalBtnJump = (Button) view.findViewById(R.id.vertical_btn_jump);
        verticalBtnCancel = (Button) view.findViewById(R.id.vertical_btn_cancel);
        verticalBtnCancelLine = view.findViewById(R.id.vertical_btn_cancel_line);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // Taps outside close the dialog by default; setCancelable changes the back-key behaviour
        // separately.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        // For example, a display 1080 px wide gives (int)(918.0) = 918 px.
        int width = (int) (display.getWidth() * 0.85);
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Appends after the inflated children of the card; the visibility flags do not touch views
     * added this way.
     */
    public CustomDialog addView(View view) {
        bgLayout.addView(view);
        return this;
    }


    /**
     * Only the exact empty string clears the flag and hides the title. Null is not equal to "", so
     * it leaves the flag set.
     */
    public CustomDialog setTitle(String title) {
        titleSet = true;
        if ("".equals(title)) {
            titleSet = false;
            titleChoices.setVisibility(View.GONE);
        } else {
            titleChoices.setText(title);
        }
        return this;
    }

    /**
     * String.equals is true only for another String, so an empty non-String CharSequence such as a
     * span still counts as a set title.
     */
    public CustomDialog setTitle(CharSequence title) {
        titleSet = true;
        if ("".equals(title)) {
            titleSet = false;
            titleChoices.setVisibility(View.GONE);
        } else {
            titleChoices.setText(title);
        }
        return this;
    }

    /**
     * Only raises the flag; the image becomes visible when showDialog runs.
     */
    public CustomDialog showImage() {
        imageShown = true;
        return this;
    }

    /**
     * The window attributes are written back unchanged after the gravity is applied.
     */
    public CustomDialog setGravity(int gravity) {
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(gravity);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        return this;
    }

    /**
     * Removes the decor padding and makes the window match its parent, then widens the card from
     * 85% to the full display width.
     */
    public CustomDialog setFullWidth() {
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        int width = display.getWidth();
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * An empty string still sets the flag and shows the fixed text "内容" in its place.
     */
    public CustomDialog setContent(CharSequence content) {
        content1Set = true;
        if ("".equals(content)) {
            content1Text.setText("内容");
        } else {
            content1Text.setText(content);
        }
        return this;
    }

    /**
     * Takes a colour resource id and resolves it through the context's resources.
     */
    public CustomDialog setContentColor(int color) {
        content1Text.setTextColor(context.getResources().getColor(color));
        return this;
    }

    public CustomDialog setContentRes(int id) {
        content1Set = true;
        content1Text.setText(id);
        return this;
    }

    /**
     * Unlike setContent, an empty string hides the second line and leaves the flag as it was. A
     * flag set by an earlier call therefore makes the line visible again at show time.
     */
    public CustomDialog setContent2(CharSequence content) {
        if ("".equals(content)) {
            content2Text.setVisibility(View.GONE);
        } else {
            content2Set = true;
            content2Text.setText(content);
        }
        return this;
    }

    public CustomDialog setContent2Res(int id) {
        content2Set = true;
        content2Text.setText(id);
        return this;
    }

    public CustomDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Empty text falls back to "确定". The given listener runs before the dismiss, and a null
     * listener throws on click.
     */
    public CustomDialog setRightButton(String text, final View.OnClickListener listener) {
        rightBtnSet = true;
        if ("".equals(text)) {
            rightBtn.setText("确定");
        } else {
            rightBtn.setText(text);
        }
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Switches to the single centre button and hides the left/right row. It sets rightBtnSet so
     * that updateVisibility keeps this listener instead of installing its dismiss-only default.
     */
    public CustomDialog setCenterButton(String text, final View.OnClickListener listener){
        rightBtnSet = true;
        centerBtn.setVisibility(View.VISIBLE);
        cancelOkLayout.setVisibility(View.GONE);
        rightBtn.setText("确定");
        rightBtn.setVisibility(View.GONE);
        centerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Besides the background resource, this also forces the text to the white text colour.
     */
    public CustomDialog setRightButtonBackground(int backgroundResource) {
        rightBtn.setBackgroundResource(backgroundResource);
        rightBtn.setTextColor(context.getResources().getColor(R.color.common_text_white_color));
        return this;
    }

    /**
     * Empty text falls back to "取消"; as with the right button, the listener runs before the
     * dismiss.
     */
    public CustomDialog setLeftButton(String text, final View.OnClickListener listener) {
        leftBtnSet = true;
        if ("".equals(text)) {
            leftBtn.setText("取消");
        } else {
            leftBtn.setText(text);
        }
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Mostly turns parts visible according to the flags; only the no-title, no-content case and
     * commonLayoutHidden hide anything.
     */
    private void updateVisibility() {
        // With neither title nor content set, the title text becomes "提示" but stays hidden.
        if (!titleSet && !content1Set) {
            titleChoices.setText("提示");
            titleChoices.setVisibility(View.GONE);
        }
        if (titleSet) {
            titleChoices.setVisibility(View.VISIBLE);
        }
        if (content1Set) {
            content1Text.setVisibility(View.VISIBLE);
        }
        if (content2Set) {
            content2Text.setVisibility(View.VISIBLE);
        }
        if(imageShown){
            dialogImage.setVisibility(View.VISIBLE);
        }

        // A dialog given no left, right or vertical buttons gets a centre button that only
        // dismisses.
        if (!rightBtnSet && !leftBtnSet && verticalBtnLayout.getVisibility() != View.VISIBLE) {
            centerBtn.setVisibility(View.VISIBLE);
            cancelOkLayout.setVisibility(View.GONE);
            rightBtn.setText("确定");
            rightBtn.setVisibility(View.GONE);
            centerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        if(commonLayoutHidden) {
            commonDialogLayout.setVisibility(View.GONE);
        }
        // These three checks show exactly the side buttons whose setters ran.
        if (rightBtnSet && leftBtnSet) {
            rightBtn.setVisibility(View.VISIBLE);
            leftBtn.setVisibility(View.VISIBLE);

        }
        if (rightBtnSet && !leftBtnSet) {
            rightBtn.setVisibility(View.VISIBLE);
        }
        if (!rightBtnSet && leftBtnSet) {
            leftBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the vertical button pair visible, which also stops updateVisibility from adding its
     * default centre button.
     */
    public CustomDialog setVerticalLayoutVisible() {
        verticalBtnLayout.setVisibility(View.VISIBLE);
        cancelOkLayout.setVisibility(View.GONE);
        content2Text.setVisibility(View.GONE);
        centerBtn.setVisibility(View.GONE);
        return this;
    }

    /**
     * Leaves only the cancel button of the vertical pair, labelled "知道了", which only dismisses.
     */
    public CustomDialog setSingleButton() {
        verticalBtnCancel.setText("知道了");
        verticalBtnCancelLine.setVisibility(View.GONE);
        verticalBtnJump.setVisibility(View.GONE);
        verticalBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * The jump button runs the listener and then dismisses; the cancel button, labelled "知道了",
     * only dismisses.
     */
    public CustomDialog setVerticalButtons(String buttontext, final View.OnClickListener listener) {

        verticalBtnJump.setText(buttontext);
        verticalBtnCancel.setText("知道了");
        verticalBtnJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        verticalBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Shows the title at once without setting titleSet. If no content was set either, showDialog
     * hides it again and replaces the text with "提示".
     */
    public CustomDialog setVisibleTitle(String title) {
        titleChoices.setText(title);
        titleChoices.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog setCommonLayoutHidden(boolean hidden) {
        commonLayoutHidden = hidden;
        return this;
    }

    /**
     * Any exception thrown by updateVisibility or show is logged under "CommonAlertDialog" and not
     * rethrown.
     */
    public void showDialog() {
        try {
            updateVisibility();
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
            Logger.log("CommonAlertDialog", "Exception: " + e.toString());
        }
    }

    /**
     * Skips updateVisibility, so the flagged parts stay as build left them unless showDialog ran
     * earlier.
     */
    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();

    }
}
