/*
 * Supplies a shared screen frame for activities. onCreate installs a layout with a title bar, a
 * content area and an inline loading area, and subclasses then add their own views to the content
 * area through setContentLayoutRes or setContentLayout. Clicks on the left area, close button and
 * logout image go to this activity's onClick, which subclasses supply. Subclasses also get a
 * shared image loader and request manager. Loading is shown either inline or as a dialog and is
 * hidden on request failure, and page start and end are reported to analytics on resume and pause.
 */
package com.valrador.grzx.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valrador.grzx.R;
import com.valrador.grzx.http.RequestManager;
import com.valrador.grzx.util.DisplayOptionsFactory;
import com.valrador.grzx.view.CircleImageView;
import com.valrador.grzx.view.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends FragmentActivity implements
        View.OnClickListener, View.OnTouchListener, RequestManager.ResultCallback{

    protected ImageLoader imageLoader;

    /**
     * Options used by loadImage for every image it displays.
     */
    protected DisplayImageOptions displayOptions;

    protected RequestManager requestManager;

    /** The base class name. */
    protected final String className = getClass().getSimpleName();

    protected LoadingDialog loadingDialog;

    protected boolean visible = true;

    public boolean closeOnBack = true;

    /**
     * When false, onResume and onPause skip the per-page calls but still report the session resume
     * and pause.
     */
    public boolean statsEnabled = true;

    public boolean debugMode = false;

    /**
     * When true, showLoading and dismissLoading use the inline area in the layout and never touch
     * the dialog.
     */
    public boolean useInlineLoading = true;

    private RelativeLayout leftView;

    private ImageView leftButton;

    private TextView rightButton;

    private TextView titleText;

    private View contentLayoutView;

    private LinearLayout contentLayout;

    private LinearLayout dialogLayout;

    private RelativeLayout actionBarLayout;

    private TextView closeButton;

    private ImageView logoutImage;

    private View actionBar;

    private CircleImageView userIcon;

    /**
     * Assigned at the end of onCreate; onTouchEvent relies on it.
     */
    InputMethodManager inputMethodManager;

    @SuppressLint("ResourceAsColor")

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since the platform rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // All title-bar and content views below come from this layout; subclass views are added
        // into its content area later, so setContentLayoutRes only works after this method has
        // run.
        setContentView(R.layout.common_title);
        actionBar = findViewById(R.id.actionbar);
        titleText = (TextView) findViewById(R.id.titleView);
        leftButton = (ImageView) findViewById(R.id.btn_left);
        rightButton = (TextView) findViewById(R.id.btn_right);
        leftView = (RelativeLayout) findViewById(R.id.left_view);
        contentLayout = (LinearLayout) findViewById(R.id.ly_content);
        actionBarLayout = (RelativeLayout) findViewById(R.id.actionbar_ll);
        dialogLayout = (LinearLayout) findViewById(R.id.ly_dialog);
        closeButton = (TextView) findViewById(R.id.common_close);
        logoutImage = (ImageView)findViewById(R.id.logout_img);
        userIcon = (CircleImageView)findViewById(R.id.user_icon);


        imageLoader = ImageLoader.getInstance();
        displayOptions = DisplayOptionsFactory.createDisplayOptions();
        requestManager = RequestManager.getInstance();


        // The listener is this activity, so clicks reach the onClick that subclasses of this
        // abstract class implement.
        leftView.setOnClickListener(this);


        // Touches on the content area reach onTouch, which pulls focus away from input fields.
        contentLayout.setOnTouchListener(this);
        closeButton.setOnClickListener(this);
        logoutImage.setOnClickListener(this);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only on a finger-down event, and only when a focused view has a window token, the soft
        // keyboard is hidden; HIDE_NOT_ALWAYS leaves it open if the user opened it explicitly.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The event still goes on to the default handling.
        return super.onTouchEvent(event);
    }

    public void hideActionBarLayout(){
        actionBarLayout.setVisibility(View.GONE);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name; an id of 0 means it wasn't found,
        // and the method then returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        Window w = getWindow();
        WindowManager.LayoutParams winpa = w.getAttributes();
        if (makeTranslucent) {
            winpa.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // The cast requires the action bar's parent to be a RelativeLayout. The bar is resized
            // to the status bar height; for example, a 24dp status bar at density 3 gives a 72 px
            // bar.
            RelativeLayout.LayoutParams lpLayoutParams = (RelativeLayout.LayoutParams) actionBar
                    .getLayoutParams();
            lpLayoutParams.height = getStatusBarHeight();
            actionBar.setLayoutParams(lpLayoutParams);
        } else {
            // Clears only the translucent flag and keeps the other window flags; the action bar
            // keeps whatever height it was given.
            winpa.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        }
        // The flag changes take effect only when the attributes are set back on the window.
        w.setAttributes(winpa);
    }

    protected void loadImage(String url, ImageView imageview) {
        imageLoader.displayImage(url, imageview, displayOptions);
    }

    public void setContentLayoutRes(int layoutRes) {
        // Inflated without a parent, so it gets full-size layout params here and its background is
        // removed. Before onCreate, contentLayout is null, so the view is stored but never added.
        contentLayoutView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(layoutRes, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayoutView.setLayoutParams(params);
        contentLayoutView.setBackgroundDrawable(null);
        if (contentLayout != null)
            contentLayout.addView(contentLayoutView);
    }

    public void setContentLayout(View contentView) {
        if (contentLayout != null)
            contentLayout.addView(contentView);
    }

    /**
     * Takes a color resource id, resolved through getColor, not a raw color value.
     */
    public void setContentBackgroundColor(int color){
        contentLayout.setBackgroundColor(getResources().getColor(color));
    }



    public View getLeftView() {
        return leftView;
    }

    public CircleImageView getUserIcon(){
        return userIcon;
    }

    public View getContentLayoutView() {
        return contentLayoutView;
    }

    public ImageView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public void setTitleText(String title) {
        if (titleText != null)
            titleText.setText(title);
    }

    public ImageView getLogoutImage() {
        return logoutImage;
    }

    public TextView getTitleView() {
        return titleText;
    }

    @Override
    public void setTitle(int resId) {
        // Overrides the activity title so the custom title view shows the text; unlike
        // setTitleText it has no null check.
        titleText.setText(getString(resId));
    }

    public void setLeftButtonResource(int resId) {
        if (leftButton != null)
            leftButton.setBackgroundResource(resId);
    }

    public void setLeftButtonDrawable(Drawable drawable) {
        if (leftButton != null)
            leftButton.setBackgroundDrawable(drawable);
    }

    public void setRightButtonResource(int resId) {
        if (rightButton != null)
            rightButton.setBackgroundResource(resId);
    }

    public void setRightButtonDrawable(Drawable drawable) {
        if (rightButton != null)
            rightButton.setBackgroundDrawable(drawable);
    }

    /** Hide title view. */
    public void hideTitle() {
        if (titleText != null)
            titleText.setVisibility(View.GONE);
    }

    /** Hide left button. */
    public void hideLeftButton() {
        if (leftButton != null)
            leftButton.setVisibility(View.GONE);
    }

    /** Hide right button. */
    public void hideRightButton() {
        if (rightButton != null)
            rightButton.setVisibility(View.GONE);
    }

    /** Show close button. */
    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    /** Hide close button. */
    public void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }

    /**
     * Open activity.
     *
     * @param cls
     *            activity
     */
    protected void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * Open activity.
     *
     * @param cls
     *            activity
     * @param bd
     *            Bundle
     */
    protected void openActivity(Class<?> cls, Bundle bd) {
        Intent i = new Intent(this, cls);
        // Extras are added only when a bundle is given.
        if (bd != null) {
            i.putExtras(bd);
        }
        startActivity(i);
    }

    /**
     * Show loading.
     *
     * @param useDialog
     *            show a loading dialog when inline loading is off
     */
    public void showLoading(boolean useDialog) {
        // Inline loading takes precedence. useDialog matters only when useInlineLoading is false,
        // and the dialog is created once and then reused.
        if (useInlineLoading) {
            dialogLayout.setVisibility(View.VISIBLE);
        } else if (useDialog) {
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(this);

            // Tapping outside can't close the dialog, so it stays until dismissLoading.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    /**
     * Dismiss loading.
     */
    public void dismissLoading() {
        // Mirrors showLoading: while inline loading is on, only the inline area is hidden, so a
        // dialog shown while it was off stays up.
        if (useInlineLoading && dialogLayout != null)
            dialogLayout.setVisibility(View.GONE);
        else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any inline area or dialog still showing when the activity ends.
        dismissLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here pairs with the page end in onPause, both keyed by the simple class name.
        if (statsEnabled) {
            MobclickAgent.onPageStart(className);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (statsEnabled) {
            MobclickAgent.onPageEnd(className);
        }
        MobclickAgent.onPause(this);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Makes the content area focusable and moves focus to it, taking it from any input field.
        // Returning false lets the touch still reach the views underneath.
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);
        contentLayout.requestFocus();
        return false;
    }

    @Override
    public void onFailure(int code, Object url) {
        // Any request failure reported to this callback hides loading; an override that skips
        // super leaves loading visible.
        dismissLoading();
    }
}
