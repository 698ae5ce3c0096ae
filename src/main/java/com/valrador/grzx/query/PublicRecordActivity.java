/*
 * Displays five public-record values from the report detail in ReportDetailHolder: tax, civil
 * judgement, enforcement, punishment and telecom. Each value is put in its own TextView through
 * String.valueOf. The screen sends no requests, so onSuccess is empty, and any click finishes it.
 */
package com.valrador.grzx.query;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrador.grzx.R;
import com.valrador.grzx.base.BaseActivity;
import com.valrador.grzx.bean.UserReportDetailResponse;
import com.valrador.grzx.holder.ReportDetailHolder;

public class PublicRecordActivity extends BaseActivity {

    private TextView taxView;
    private TextView civilJudgementView;
    private TextView enforceView;
    private TextView punishmentView;
    private TextView teleconOwnView;

    private UserReportDetailResponse.UserReportDetail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutRes(R.layout.public_record_layout);
        taxView = (TextView) findViewById(R.id.taxRecord);
        civilJudgementView = (TextView) findViewById(R.id.civilJudgementRecord);
        enforceView = (TextView) findViewById(R.id.enforceRecord);
        punishmentView = (TextView) findViewById(R.id.punishmentRecord);
        teleconOwnView = (TextView) findViewById(R.id.teleconOwnRecord);
        setTitleText("公共记录明细");
        // The holder must already hold the report detail, because its public records are read here
        // with no null check.
        detail = ReportDetailHolder.getInstance().getReportDetail();
        taxView.setText(String.valueOf(detail.getPublicRecords().getTaxRecords()));
        civilJudgementView.setText(String.valueOf(detail.getPublicRecords().getCivilJudgementRecords()));
        enforceView.setText(String.valueOf(detail.getPublicRecords().getEnforceRecords()));
        punishmentView.setText(String.valueOf(detail.getPublicRecords().getPunishmentRecords()));
        teleconOwnView.setText(String.valueOf(detail.getPublicRecords().getTeleconOwnRecords()));
    }

    /**
     * Any click routed here, such as the back action, closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(int requestId, Object data) {

    }
}
