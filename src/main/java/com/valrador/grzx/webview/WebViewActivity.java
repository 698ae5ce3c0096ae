/*
 * Shows the web page whose address arrives in the "url" extra, with JavaScript on and a
 * CreditBridge exposed to page scripts as "grzx". A script call to queryCredit moves to the UI
 * thread and goes on only if the page currently shown has the scheme and authority of the opened
 * address. It then shows the loading view and sends the five fields with UserApi.queryCredit, with
 * this activity as the callback. onSuccess stores the returned user info and opens
 * QueryReportActivity when the code is 0; otherwise it toasts the server's description.
 */
package com.valrador.grzx.webview;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrador.grzx.R;
import com.valrador.grzx.base.BaseActivity;
import com.valrador.grzx.bean.BasicInfo;
import com.valrador.grzx.holder.UserInfoHolder;
import com.valrador.grzx.http.UserApi;
import com.valrador.grzx.query.QueryReportActivity;
import com.valrador.grzx.util.SystemUtils;

/**
 * 网页：用户协议、征信中心登录页（页面脚本通过 grzx.queryCredit 提交查询）
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutRes(R.layout.webview_layout);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new CreditBridge(), "grzx");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getExtras().getString("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_view) {
            finish();
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        dismissLoading();
        BasicInfo basicInfo = (BasicInfo) result;
        if (basicInfo.getCode() == 0) {
            UserInfoHolder.getInstance().setUserInfo(basicInfo.getData());
            openActivity(QueryReportActivity.class);
            finish();
        } else {
            SystemUtils.showToast(basicInfo.getDesc());
        }
    }

    class CreditBridge {
        @JavascriptInterface
        public void queryCredit(String userCardId, String realName, String userPassword, String userName, String reportId) {
            final String[] params = {userCardId, realName, userPassword, userName, reportId};
            // JavascriptInterface methods run on a WebView background thread, and WebView.getUrl
            // must be called on the UI thread, so the check and the request run there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!origin(webView.getUrl()).equals(origin(getIntent().getExtras().getString("url")))) {
                        return; // 只接受打开的页面所在站点的调用
                    }
                    showLoading(true);
                    UserApi.queryCredit(WebViewActivity.this, WebViewActivity.this, requestManager, params);
                }
            });
        }
    }

    private static String origin(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getAuthority();
    }
}
