/*
 * Shows detail lists built from the report detail stored in ReportDetailHolder, with the content
 * chosen by the "type" extra: 1 for credit cards, 2 for loans, and any other value for query
 * records. The card and loan modes fill three string lists through DetailAdapter with overdue,
 * timely and severely overdue entries plus their counts. The query mode fills only the first two
 * lists, using QueryDetailAdapter for organization and personal queries. Any click finishes the
 * screen.
 */
package com.valrador.grzx.query;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valrador.grzx.R;
import com.valrador.grzx.adapter.DetailAdapter;
import com.valrador.grzx.adapter.QueryDetailAdapter;
import com.valrador.grzx.base.BaseActivity;
import com.valrador.grzx.bean.UserReportDetailResponse;
import com.valrador.grzx.holder.ReportDetailHolder;

import java.util.ArrayList;
import java.util.List;

public class CommonDetailListActivity extends BaseActivity {

    private ListView listViewOne;
    private ListView listViewTwo;
    private ListView listViewThree;
    private TextView listOneTitle;
    private TextView listOneNumber;
    private TextView listTwoTitle;
    private TextView listTwoNumber;
    private TextView listThreeTitle;
    private TextView listThreeNumber;

    private int type;

    private List<UserReportDetailResponse.ListPersonalQuery> personalQueries;
    private List<UserReportDetailResponse.ListPersonalQuery> organizationQueries;
    private List<UserReportDetailResponse.ListPersonalQuery> extraQueries;

    /**
     * These lists back the DetailAdapter instances in modes 1 and 2. In query mode they stay null.
     */
    private List<String> listOneData;
    private List<String> listTwoData;
    private List<String> listThreeData;

    private DetailAdapter adapterOne;
    private DetailAdapter adapterTwo;
    private DetailAdapter adapterThree;

    private QueryDetailAdapter organizationAdapter;
    private QueryDetailAdapter personalAdapter;

    private UserReportDetailResponse.UserReportDetail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutRes(R.layout.common_detail_list_layout);
        listViewOne = (ListView) findViewById(R.id
                .common_detail_one_list_view);
        listViewTwo = (ListView) findViewById(R.id
                .common_detail_two_list_view);
        listViewThree = (ListView) findViewById(R.id.common_detail_three_list_view);
        listOneTitle = (TextView) findViewById(R.id.common_list_one_title);
        listOneNumber = (TextView) findViewById(R.id.common_list_one_number);
        listTwoTitle = (TextView) findViewById(R.id.common_list_two_title);
        listTwoNumber = (TextView) findViewById(R.id.common_list_two_number);
        listThreeTitle = (TextView) findViewById(R.id.common_list_three_title);
        listThreeNumber = (TextView) findViewById(R.id.common_list_three_number);

        // The launching intent must carry extras, because getExtras is used directly.
        type = getIntent().getExtras().getInt("type");
        // The holder must already hold the report detail before this screen opens.
        detail = ReportDetailHolder.getInstance().getReportDetail();

        // 1: credit cards, 2: loans, otherwise query records
        if(type == 1){
            listOneData = new ArrayList<>();
            listTwoData = new ArrayList<>();
            listThreeData = new ArrayList<>();
            adapterOne = new DetailAdapter(this, listOneData);
            adapterTwo = new DetailAdapter(this, listTwoData);
            adapterThree = new DetailAdapter(this, listThreeData);
            listOneTitle.setText("发生过逾期的信用卡");
            listTwoTitle.setText("未发生过逾期的信用卡");
            listThreeTitle.setText("发生过严重逾期的信用卡");
            setTitleText("信用卡明细");

            // The first count adds ordinary and severe overdues, while the third shows only the
            // severe ones. For example, 3 overdue and 1 severe gives 4 and 1. The second count is
            // the size of the timely list, or 0 when that list is null.
            listOneNumber.setText(String.valueOf(detail.getCreditCardRecords().getOverdues() + detail.getCreditCardRecords().getSeverityOverdues()));
            listTwoNumber.setText(String.valueOf(detail.getCreditCardRecords().getTimelyDesc() != null ? detail.getCreditCardRecords().getTimelyDesc().size() : 0));
            listThreeNumber.setText(String.valueOf(detail.getCreditCardRecords().getSeverityOverdues()));

            // A null source list is skipped, so the matching ListView shows no rows.
            if(detail.getCreditCardRecords().getOverduesDesc() != null)
                listOneData.addAll(detail.getCreditCardRecords().getOverduesDesc());
            if(detail.getCreditCardRecords().getSeverityOverduesDesc() != null)
                listThreeData.addAll(detail.getCreditCardRecords().getSeverityOverduesDesc());
            if(detail.getCreditCardRecords().getTimelyDesc() != null)
                listTwoData.addAll(detail.getCreditCardRecords().getTimelyDesc());

            // Adapters are attached after the lists are filled, so the first layout already shows
            // the data.
            listViewOne.setAdapter(adapterOne);
            listViewTwo.setAdapter(adapterTwo);
            listViewThree.setAdapter(adapterThree);
        }else if(type == 2){
            listOneData = new ArrayList<>();
            listTwoData = new ArrayList<>();
            listThreeData = new ArrayList<>();
            adapterOne = new DetailAdapter(this, listOneData);
            adapterTwo = new DetailAdapter(this, listTwoData);
            adapterThree = new DetailAdapter(this, listThreeData);
            listOneTitle.setText("发生过逾期的账户明细");
            listTwoTitle.setText("未发生过逾期的账户明细");
            listThreeTitle.setText("发生过严重逾期的账户明细");
            setTitleText("贷款明细");

            // The loan branch follows the same count and null rules as the card branch, using
            // getLoanRecords.
            listOneNumber.setText(String.valueOf(detail.getLoanRecords().getOverdues() + detail.getLoanRecords().getSeverityOverdues()));
            listTwoNumber.setText(String.valueOf(detail.getLoanRecords().getTimelyDesc() != null ? detail.getLoanRecords().getTimelyDesc().size() : 0));
            listThreeNumber.setText(String.valueOf(detail.getLoanRecords().getSeverityOverdues()));

            if(detail.getLoanRecords().getOverduesDesc() != null)
                listOneData.addAll(detail.getLoanRecords().getOverduesDesc());
            if(detail.getLoanRecords().getSeverityOverduesDesc() != null)
                listThreeData.addAll(detail.getLoanRecords().getSeverityOverduesDesc());
            if(detail.getLoanRecords().getTimelyDesc() != null)
                listTwoData.addAll(detail.getLoanRecords().getTimelyDesc());

            listViewOne.setAdapter(adapterOne);
            listViewTwo.setAdapter(adapterTwo);
            listViewThree.setAdapter(adapterThree);
        }else{
            // Query mode sets no third title, count or adapter, so list three keeps its layout
            // defaults.
            listOneTitle.setText("机构查询次数");
            listTwoTitle.setText("个人查询次数");

            setTitleText("查询次数明细");

            // If a query list is null, its count text and adapter stay unset. Otherwise the list
            // object is handed straight to the adapter.
            if(detail.getQueryRecords().getListOrganizationQuery() != null) {
                listOneNumber.setText(String.valueOf(detail.getQueryRecords().getListOrganizationQuery().size()));

                organizationQueries = detail.getQueryRecords().getListOrganizationQuery();
                organizationAdapter = new QueryDetailAdapter(this, organizationQueries);
                listViewOne.setAdapter(organizationAdapter);
            }

            if(detail.getQueryRecords().getListPersonalQuery() != null){
                listTwoNumber.setText(String.valueOf(detail.getQueryRecords().getListPersonalQuery().size()));
                personalQueries = detail.getQueryRecords().getListPersonalQuery();
                personalAdapter = new QueryDetailAdapter(this, personalQueries);
                listViewTwo.setAdapter(personalAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * This screen sends no requests, so there is nothing to handle here.
     */
    @Override
    public void onSuccess(int requestId, Object data) {

    }
}
