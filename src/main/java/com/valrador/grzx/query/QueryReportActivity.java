/*
 * Lists the user's reports. onCreate sends a GET to getUserReportList.do with the session id from
 * UserPrefs, using request id 1. onSuccess copies the returned reports into the list behind
 * QueryReportAdapter. Tapping a row opens ReportDetailActivity with that report's id.
 */
package com.valrador.grzx.query;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrador.grzx.ApiConstants;
import com.valrador.grzx.R;
import com.valrador.grzx.adapter.QueryReportAdapter;
import com.valrador.grzx.base.BaseActivity;
import com.valrador.grzx.bean.UserReportResponse;
import com.valrador.grzx.http.RequestManager;
import com.valrador.grzx.util.SystemUtils;
import com.valrador.grzx.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class QueryReportActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView reportListView;
    private QueryReportAdapter reportAdapter;
    private List<UserReportResponse.UserReport> reports;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutRes(R.layout.query_report_activity);
        reportListView = (ListView)findViewById(R.id.query_report_list_view);
        // The adapter holds this same list, so the changes made in onSuccess show up after
        // notifyDataSetChanged.
        reports = new ArrayList<>();
        reportAdapter = new QueryReportAdapter(this, reports);
        reportListView.setAdapter(reportAdapter);
        reportListView.setOnItemClickListener(this);
        setTitleText("我的报告");
        // The response is parsed into UserReportResponse and delivered to onSuccess on this
        // activity.
        RequestManager.getInstance().sendGet(this, ApiConstants.apiBaseUrl + "userCredit/getUserReportList.do?" + "sessionId=" + UserPrefs.getSessionId(this), UserReportResponse.class, 1, this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(int what, Object data) {
        UserReportResponse response = (UserReportResponse)data;
        if(response.getCode() == 0){
            // An empty result leaves any rows already shown untouched. A non-zero code shows the
            // server description in a toast instead.
            if(response.getData().size() > 0){
                // Clearing first makes a repeated response replace the rows rather than add to
                // them.
                reports.clear();
                reports.addAll(response.getData());
                reportAdapter.notifyDataSetChanged();
            }
        }else{
            SystemUtils.showToast(response.getDesc());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The position indexes the shared list directly, which matches the adapter's row order.
        bundle.putInt("reportId", reports.get(position).getReportId());
        openActivity(ReportDetailActivity.class, bundle);
    }
}
