/*
 * Home screen with two entries, credit query and my reports, both gated on the shared login flag
 * in AppContext. When logged in, each resume fetches basic user info into UserInfoHolder; the
 * credit entry requests a URL and opens it in a web view, and the reports entry opens the report
 * list. When logged out, both entries open the login screen, and the reports entry also passes the
 * report screen's class name under "andActName". Responses come back through onSuccess, keyed by
 * request code.
 */
package com.valrador.grzx;

import android.os.Bundle;
import android.view.View;

import com.valrador.grzx.base.BaseActivity;
import com.valrador.grzx.bean.BasicInfo;
import com.valrador.grzx.bean.QueryCreditUrlResult;
import com.valrador.grzx.holder.UserInfoHolder;
import com.valrador.grzx.http.UserApi;
import com.valrador.grzx.login.LoginActivity;
import com.valrador.grzx.query.QueryReportActivity;
import com.valrador.grzx.util.SystemUtils;
import com.valrador.grzx.webview.WebViewActivity;

/**
 * 首页：查询征信、我的报告
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutRes(R.layout.main_activity_layout);
        setTitleText("个人征信");
        // INVISIBLE keeps the view's space in the title layout while hiding it.
        getLeftView().setVisibility(View.INVISIBLE);
        findViewById(R.id.main_query_credit).setOnClickListener(this);
        findViewById(R.id.main_my_report).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so it also fires when the user returns to this screen after
        // logging in elsewhere.
        if (AppContext.loggedIn) {
            UserApi.getBasicInfo(this, this, requestManager);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_query_credit:
                if (AppContext.loggedIn) {
                    // The loading indicator shown here is dismissed in onSuccess.
                    showLoading(true);
                    UserApi.getQueryCreditUrl(this, this, requestManager);
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.main_my_report:
                if (AppContext.loggedIn) {
                    openActivity(QueryReportActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("andActName", QueryReportActivity.class.getName());
                    openActivity(LoginActivity.class, bundle);
                }
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Dismissed on every success, including the basic-info response that never showed it.
        dismissLoading();
        switch (requestCode) {
            case 2:
                QueryCreditUrlResult urlResult = (QueryCreditUrlResult) result;
                // A nonzero code shows the server's desc as a toast instead of opening the web
                // view.
                if (urlResult.getCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", urlResult.getData().getCreditLoginUrl());
                    openActivity(WebViewActivity.class, bundle);
                } else {
                    SystemUtils.showToast(urlResult.getDesc());
                }
                break;
            case 4:
                BasicInfo basicInfo = (BasicInfo) result;
                // Nonzero codes are ignored, which leaves any earlier user info in the holder.
                if (basicInfo.getCode() == 0) {
                    UserInfoHolder.getInstance().setUserInfo(basicInfo.getData());
                }
                break;
        }
    }
}
