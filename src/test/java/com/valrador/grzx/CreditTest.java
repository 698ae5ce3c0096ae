/*
 * These Robolectric tests cover the credit query path. The home screen opens the bureau login page
 * in WebViewActivity, the test calls the page's grzx.queryCredit bridge method through reflection,
 * and then it checks the report list, the report detail and its sub-screens against the figures
 * the server returns for ZHANGSAN. Other tests check that only the opened site may call the
 * bridge, that a wrong bureau password is refused and that one user cannot open another user's
 * report. Each test first logs in with its own number.
 */
package com.valrador.grzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrador.grzx.bean.UserReportResponse;
import com.valrador.grzx.holder.UserInfoHolder;
import com.valrador.grzx.query.CommonDetailListActivity;
import com.valrador.grzx.query.PublicRecordActivity;
import com.valrador.grzx.query.QueryReportActivity;
import com.valrador.grzx.query.ReportDetailActivity;
import com.valrador.grzx.webview.WebViewActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CreditTest extends ServerTestCase {
    /**
     * The fields are in the bridge's argument order: card id, real name, password, user name,
     * report id.
     */
    private static final String[] ZHANGSAN = {"110105198803124613", "张三", "zs123456", "zhangsan", "a1b2c3"};

    /** What the bureau login page's button does: window.grzx.queryCredit(userCardId, realName, userPassword, userName, reportId). */
    private static void submitBureauPage(WebViewActivity page, String... fields) throws Exception {
        // Robolectric's shadow WebView keeps the objects passed to addJavascriptInterface, so the
        // test calls the bridge directly from its own thread and no page script runs.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("grzx");
        Method queryCredit = bridge.getClass().getMethod("queryCredit", String.class, String.class, String.class, String.class, String.class);
        // CreditBridge is a package-private inner class, so even its public method needs
        // setAccessible before it can be invoked from this package.
        queryCredit.setAccessible(true);
        // The cast passes the array as the varargs list itself, which gives five arguments instead
        // of one.
        queryCredit.invoke(bridge, (Object[]) fields);
    }

    /** The web screen on the bureau's login page. */
    private static WebViewActivity openBureauPage() {
        Bundle extras = new Bundle();
        // This is the same address the home screen opens, as queryCredit checks below.
        extras.putString("url", server.getBaseUrl() + "bureau/login.html");
        return open(WebViewActivity.class, extras);
    }

    /** Queries the bureau for a person on its login page, as the home screen opens it, and waits for the report list. */
    private static QueryReportActivity queryCredit(String[] person) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_query_credit).performClick();
        // The web screen is not started within the click itself, so the test waits until a started
        // activity is recorded.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        WebViewActivity page = next(main, WebViewActivity.class);
        assertEquals(server.getBaseUrl() + "bureau/login.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        submitBureauPage(page, person);
        // The page finishes only after a successful answer, and then QueryReportActivity is the
        // activity it started.
        waitFor(page::isFinishing);
        return next(page, QueryReportActivity.class);
    }

    private static ListView reportList(QueryReportActivity reports, int count) {
        ListView list = reports.findViewById(R.id.query_report_list_view);
        // The adapter fills only when the report list arrives, so the count is polled rather than
        // read once.
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ReportDetailActivity newestReportDetail(QueryReportActivity reports, int count) {
        ListView list = reportList(reports, count);
        // performItemClick at position 0 opens the first row.
        list.performItemClick(null, 0, 0);
        ReportDetailActivity detail = next(reports, ReportDetailActivity.class);
        // The detail fields fill after their own request, so the test waits for a non-empty report
        // number.
        waitFor(() -> text(detail, R.id.reportNumber).length() > 0);
        return detail;
    }

    @Test
    public void queryCreditEndsWithTheNewReportListed() throws Exception {
        login("13900000001");
        QueryReportActivity reports = queryCredit(ZHANGSAN);
        assertEquals("张三", UserInfoHolder.getInstance().getUserInfo().getRealName());
        ListView list = reportList(reports, 1);
        assertEquals("张三", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.query_report_item_name)).getText().toString());
    }

    @Test
    public void reportDetailShowsTheRecordsFigures() throws Exception {
        login("13900000003");
        ReportDetailActivity detail = newestReportDetail(queryCredit(ZHANGSAN), 1);
        assertEquals("张三", text(detail, R.id.realName));
        assertEquals("110105198803124613", text(detail, R.id.idNumber));
        assertEquals("信用卡有2次逾期记录", text(detail, R.id.creditCardRecordsTitle));
        assertTrue(text(detail, R.id.creditCardRecordsContent).contains("中国工商银行"));
        assertEquals("贷款有2次逾期记录", text(detail, R.id.loanRecordsTitle));
        assertEquals("信用卡4张", text(detail, R.id.credit_card_tv));
        assertEquals("贷款3笔", text(detail, R.id.loan_tv));
        assertEquals("公共记录4次", text(detail, R.id.public_tv));
        assertEquals("查询次数8次", text(detail, R.id.query_tv));
        assertEquals("有2次逾期", text(detail, R.id.loan_hint));
    }

    /** Opens one entry of the report detail; checks the list screen's title, its numbers and the rows of its first two lists. */
    private static void checkDetailList(ReportDetailActivity detail, int entry, String title, String[] numbers, int... rows) {
        detail.findViewById(entry).performClick();
        CommonDetailListActivity list = next(detail, CommonDetailListActivity.class);
        assertEquals(title, list.getTitleView().getText().toString());
        // numbers may be shorter than numberIds: the query entry passes two figures, so only the
        // first two ids are checked.
        int[] numberIds = {R.id.common_list_one_number, R.id.common_list_two_number, R.id.common_list_three_number};
        for (int n = 0; n < numbers.length; n++) {
            assertEquals(numbers[n], text(list, numberIds[n]));
        }
        // rows must hold at least two values, or the indexing here throws.
        assertEquals(rows[0], ((ListView) list.findViewById(R.id.common_detail_one_list_view)).getAdapter().getCount());
        assertEquals(rows[1], ((ListView) list.findViewById(R.id.common_detail_two_list_view)).getAdapter().getCount());
    }

    @Test
    public void detailListsOfCardsLoansAndQueries() throws Exception {
        login("13900000004");
        ReportDetailActivity detail = newestReportDetail(queryCredit(ZHANGSAN), 1);
        // The figures and row counts follow the server's data for ZHANGSAN; for example, the card
        // list shows 2, 2 and 1 and has 1 and 2 rows.
        checkDetailList(detail, R.id.credit_card_layout, "信用卡明细", new String[] {"2", "2", "1"}, 1, 2);
        checkDetailList(detail, R.id.loan_layout, "贷款明细", new String[] {"2", "1", "1"}, 1, 1);
        checkDetailList(detail, R.id.query_layout, "查询次数明细", new String[] {"6", "2"}, 6, 2);
    }

    @Test
    public void publicRecordsCounts() throws Exception {
        login("13900000005");
        ReportDetailActivity detail = newestReportDetail(queryCredit(ZHANGSAN), 1);
        detail.findViewById(R.id.public_layout).performClick();
        PublicRecordActivity records = next(detail, PublicRecordActivity.class);
        assertEquals("1", text(records, R.id.taxRecord));
        assertEquals("1", text(records, R.id.civilJudgementRecord));
        assertEquals("1", text(records, R.id.enforceRecord));
        assertEquals("0", text(records, R.id.punishmentRecord));
        assertEquals("1", text(records, R.id.teleconOwnRecord));
    }

    @Test
    public void onlyTheOpenedSiteMayQuery() throws Exception {
        login("13900000009");
        WebViewActivity page = openBureauPage();
        WebView webView = page.findViewById(R.id.webview);
        // Under Robolectric, loadUrl only records the address, but getUrl then differs from the
        // opened site, so the bridge's origin check stops this first call.
        webView.loadUrl("http://elsewhere.invalid/login.html");
        submitBureauPage(page, ZHANGSAN); // not sent
        // Back on the opened address, the same call goes through and produces exactly one report.
        webView.loadUrl(server.getBaseUrl() + "bureau/login.html");
        submitBureauPage(page, ZHANGSAN);
        waitFor(page::isFinishing);
        reportList(next(page, QueryReportActivity.class), 1);
    }

    @Test
    public void wrongBureauPasswordIsRefused() throws Exception {
        login("13900000006");
        WebViewActivity page = openBureauPage();
        // Only the third field, the bureau password, differs from ZHANGSAN.
        submitBureauPage(page, "110105198803124613", "张三", "wrong", "zhangsan", "a1b2c3");
        waitForToast("登录名或密码错误");
        assertFalse(page.isFinishing());
    }

    @Test
    public void anotherUsersReportIsNotShown() throws Exception {
        login("13900000007");
        ListView othersList = reportList(queryCredit(ZHANGSAN), 1);
        // The report id comes from the first user's list and is then requested while logged in as
        // the second user.
        int othersReport = ((UserReportResponse.UserReport) othersList.getAdapter().getItem(0)).getReportId();
        login("13900000008");
        Bundle extras = new Bundle();
        extras.putInt("reportId", othersReport);
        ReportDetailActivity detail = open(ReportDetailActivity.class, extras);
        waitForToast("报告不存在");
        // With the report refused, tapping the card entry starts no activity.
        detail.findViewById(R.id.credit_card_layout).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
