/*
 * Shows the detail screen for one credit report. On creation it reads a report id from the
 * launching intent's extras and sends a GET for that report with the stored session id. When the
 * response code is 0, it stores the returned detail in the ReportDetailHolder singleton, then
 * reads it back to fill the views. The four summary rows open follow-up screens, which receive
 * only a type number in their bundle, and only once the report field is set, so taps before the
 * response arrives do nothing.
 */
package com.valrador.grzx.query;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrador.grzx.ApiConstants;
import com.valrador.grzx.R;
import com.valrador.grzx.base.BaseActivity;
import com.valrador.grzx.bean.UserReportDetailResponse;
import com.valrador.grzx.holder.ReportDetailHolder;
import com.valrador.grzx.http.RequestManager;
import com.valrador.grzx.util.CommonUtils;
import com.valrador.grzx.util.SystemUtils;
import com.valrador.grzx.util.UserPrefs;

/**
 * 报告详情
 */
public class ReportDetailActivity extends BaseActivity {

    private TextView reportNumber, reportTime, realName, idNumber, loanRecordsTitle,
            creditCardRecordsTitle, loanRecordsContent, creditCardRecordsContent,
            creditCardCount, loanCount, publicRecordCount, queryCount, creditCardHint, loanHint;
    /**
     * Stays null until fillReport reads the holder; every click branch that opens another screen
     * checks it first.
     */
    private UserReportDetailResponse.UserReportDetail report;
    /**
     * Bundle.getInt returns 0 when the "reportId" key is absent, so a missing key still sends a
     * request with reportId=0.
     */
    private int reportId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutRes(R.layout.report_detail_layout);

        reportNumber = (TextView) findViewById(R.id.reportNumber);
        reportTime = (TextView) findViewById(R.id.reportTime);
        realName = (TextView) findViewById(R.id.realName);
        idNumber = (TextView) findViewById(R.id.idNumber);
        creditCardRecordsTitle = (TextView) findViewById(R.id.creditCardRecordsTitle);
        creditCardRecordsContent = (TextView) findViewById(R.id.creditCardRecordsContent);
        loanRecordsTitle = (TextView) findViewById(R.id.loanRecordsTitle);
        loanRecordsContent = (TextView) findViewById(R.id.loanRecordsContent);

        creditCardCount = (TextView) findViewById(R.id.credit_card_tv);
        creditCardHint = (TextView) findViewById(R.id.credit_card_hint);
        loanCount = (TextView) findViewById(R.id.loan_tv);
        loanHint = (TextView) findViewById(R.id.loan_hint);
        publicRecordCount = (TextView) findViewById(R.id.public_tv);
        queryCount = (TextView) findViewById(R.id.query_tv);

        // The activity itself is the listener for these rows; onClick tells them apart by view id.
        findViewById(R.id.credit_card_layout).setOnClickListener(this);
        findViewById(R.id.loan_layout).setOnClickListener(this);
        findViewById(R.id.public_layout).setOnClickListener(this);
        findViewById(R.id.query_layout).setOnClickListener(this);

        setTitleText("报告详情");
        // Without extras no request is sent, and the screen keeps whatever the layout shows by
        // default.
        if (getIntent().getExtras() != null) {
            reportId = getIntent().getExtras().getInt("reportId");
            //查询报告详情
            String url = ApiConstants.apiBaseUrl + "userCredit/getUserReportDetail.do?"
                    + "sessionId=" + UserPrefs.getSessionId(this) + "&reportId=" + reportId;
            // The 1 is a request key handed back to onSuccess, which does not check it.
            RequestManager.getInstance().sendGet(this, url, UserReportDetailResponse.class, 1, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.credit_card_layout:
                openDetailList(1);
                break;
            case R.id.loan_layout:
                openDetailList(2);
                break;
            case R.id.public_layout:
                if (report != null) {
                    openActivity(PublicRecordActivity.class);
                }
                break;
            case R.id.query_layout:
                openDetailList(13);
                break;
        }
    }

    /**
     * The type number is the only thing put in the bundle, under the key "type".
     */
    private void openDetailList(int type) {
        if (report != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            openActivity(CommonDetailListActivity.class, bundle);
        }
    }

    @Override
    public void onSuccess(int key, Object o) {
        UserReportDetailResponse response = (UserReportDetailResponse) o;
        if (response.getCode() == 0) {
            // The detail is stored first and then read back in fillReport, so the report field
            // always matches what the holder returns.
            ReportDetailHolder.getInstance().setReportDetail(response.getData());
            fillReport();
        } else {
            SystemUtils.showToast(response.getDesc());
        }
    }

    /**
     * Every line here calls through the credit card, loan, public and query record groups, so all
     * four must be non-null.
     */
    private void fillReport() {
        report = ReportDetailHolder.getInstance().getReportDetail();
        if (report != null) {
            reportNumber.setText(report.getReportNumber());
            reportTime.setText(report.getReportDate());
            realName.setText(report.getRealName());
            idNumber.setText(report.getIdNumber());
            // The overdue count is ordinary plus severe overdues; for example, 2 and 1 display as
            // 3 overdue records.
            creditCardRecordsTitle.setText(CommonUtils.buildStyledText(this, "信用卡有",
                    String.valueOf(report.getCreditCardRecords().getOverdues() + report.getCreditCardRecords().getSeverityOverdues()),
                    "次逾期记录", R.style.redStyle));
            // An empty credit description is hidden with GONE, which frees its space. The loan
            // text below uses INVISIBLE, which keeps its space.
            if (!getCreditOverdueDesc().isEmpty()) {
                creditCardRecordsContent.setText(getCreditOverdueDesc());
            } else {
                creditCardRecordsContent.setVisibility(View.GONE);
            }
            loanRecordsTitle.setText(CommonUtils.buildStyledText(this, "贷款有",
                    String.valueOf(report.getLoanRecords().getOverdues() + report.getLoanRecords().getSeverityOverdues()),
                    "次逾期记录", R.style.redStyle));
            if (!getLoanOverdueDesc().isEmpty()) {
                loanRecordsContent.setText(getLoanOverdueDesc());
            } else {
                loanRecordsContent.setVisibility(View.INVISIBLE);
            }

            creditCardCount.setText(CommonUtils.buildStyledText(this, "信用卡",
                    String.valueOf(report.getCreditCardRecords().getAccounts()), "张", R.style.blueNumberStyle));
            loanCount.setText(CommonUtils.buildStyledText(this, "贷款",
                    String.valueOf(report.getLoanRecords().getAccounts()), "笔", R.style.blueNumberStyle));
            // Five public record categories are summed; for example, 1 civil judgement, 0
            // enforcement, 2 punishment, 0 tax and 1 telecom record show as 4.
            publicRecordCount.setText(CommonUtils.buildStyledText(this, "公共记录",
                    String.valueOf(report.getPublicRecords().getCivilJudgementRecords() + report.getPublicRecords().getEnforceRecords()
                            + report.getPublicRecords().getPunishmentRecords() + report.getPublicRecords().getTaxRecords()
                            + report.getPublicRecords().getTeleconOwnRecords()), "次", R.style.blueNumberStyle));
            queryCount.setText(CommonUtils.buildStyledText(this, "查询次数",
                    String.valueOf(report.getQueryRecords().getPersonalQueryTotal()), "次", R.style.blueNumberStyle));
            // The hints under the summary rows repeat the same overdue sums as the titles above.
            creditCardHint.setText(CommonUtils.buildStyledText(this, "有",
                    String.valueOf(report.getCreditCardRecords().getOverdues() + report.getCreditCardRecords().getSeverityOverdues()),
                    "次逾期", R.style.redStyle));
            loanHint.setText(CommonUtils.buildStyledText(this, "有",
                    String.valueOf(report.getLoanRecords().getOverdues() + report.getLoanRecords().getSeverityOverdues()),
                    "次逾期", R.style.redStyle));
        }
    }

    /**
     * Joins ordinary and then severe overdue descriptions, each followed by a newline, so ["A"]
     * and ["B"] give "A\nB\n". Null or empty lists add nothing, and the result is "" when both do.
     */
    private String getCreditOverdueDesc() {
        StringBuilder sb = new StringBuilder();
        if (report.getCreditCardRecords().getOverduesDesc() != null && report.getCreditCardRecords().getOverduesDesc().size() > 0) {
            for (String desc : report.getCreditCardRecords().getOverduesDesc()) {
                sb.append(desc).append("\n");
            }
        }
        if (report.getCreditCardRecords().getSeverityOverduesDesc() != null && report.getCreditCardRecords().getSeverityOverduesDesc().size() > 0) {
            for (String desc : report.getCreditCardRecords().getSeverityOverduesDesc()) {
                sb.append(desc).append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Builds the same joined text as getCreditOverdueDesc, from the loan record group.
     */
    private String getLoanOverdueDesc() {
        StringBuilder sb = new StringBuilder();
        if (report.getLoanRecords().getOverduesDesc() != null && report.getLoanRecords().getOverduesDesc().size() > 0) {
            for (String desc : report.getLoanRecords().getOverduesDesc()) {
                sb.append(desc).append("\n");
            }
        }
        if (report.getLoanRecords().getSeverityOverduesDesc() != null && report.getLoanRecords().getSeverityOverduesDesc().size() > 0) {
            for (String desc : report.getLoanRecords().getSeverityOverduesDesc()) {
                sb.append(desc).append("\n");
            }
        }
        return sb.toString();
    }
}
