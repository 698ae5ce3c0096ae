// Stand-in for the credit bureau (征信中心, 个人信用信息服务平台), which the grzx server queries:
// its people and their credit records (bureau.json), the check of a query's login name, password,
// ID number and identity verification code (身份验证码), the report computed from the records,
// and its web pages (index, the login form that calls the app's `grzx` JavaScript bridge, report note).
package stub.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

class Bureau {
    private static final String[] PUBLIC_KINDS =
            {"taxRecords", "civilJudgementRecords", "enforceRecords", "punishmentRecords", "teleconOwnRecords"};

    static class Person {
        String loginName, password, realName, idNumber, reportCode, maritalStatus, cardType, differences;
        List<Account> creditCards, loans;                  // status: "timely", "overdue" or "severe"
        List<String> creditCardGuarantees, loanGuarantees;
        Map<String, List<String>> publicRecords;           // taxRecordsList, civilJudgementRecordsList, ...
        List<Query> organizationQueries, personalQueries;
    }

    static class Account {
        String status, text;
    }

    static class Query {
        String queryDate, queryReason, queryOperator;
    }

    private static class Data {
        List<Person> people;
    }

    private final Map<String, Person> people = new HashMap<>();

    Bureau() {
        InputStream in = Bureau.class.getResourceAsStream("bureau.json");
        if (in == null) throw new IllegalStateException("bureau.json not on the classpath next to Bureau.class");
        try (Reader reader = new InputStreamReader(in, UTF_8)) {
            for (Person p : new Gson().fromJson(reader, Data.class).people) people.put(p.loginName, p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    Person find(String loginName) {
        return loginName == null ? null : people.get(loginName);
    }

    /** Why the bureau refuses this query, or null when it accepts it (a real name is checked only if given). */
    static String refusal(Person p, String password, String idNumber, String realName, String reportCode) {
        if (p == null || !p.password.equals(password)) return "登录名或密码错误";
        if (!p.idNumber.equalsIgnoreCase(idNumber)) return "证件号码不符";
        if (realName != null && !realName.isEmpty() && !p.realName.equals(realName)) return "姓名不符";
        if (!p.reportCode.equals(reportCode)) return "身份验证码错误";
        return null;
    }

    /** The report of a person's records, with every field of the app's UserReportDetail. */
    static Map<String, Object> report(Person p, int id, LocalDateTime time) {
        String when = time.format(StubServer.TIME);
        Map<String, Object> publicRecords = new LinkedHashMap<>();
        List<String> desc = new ArrayList<>();
        for (String kind : PUBLIC_KINDS) {
            List<String> texts = list(p.publicRecords == null ? null : p.publicRecords.get(kind + "List"));
            publicRecords.put(kind, texts.size());
            publicRecords.put(kind + "List", texts);
            desc.addAll(texts);
        }
        publicRecords.put("desc", desc);
        List<Query> org = list(p.organizationQueries), personal = list(p.personalQueries);
        Map<String, Object> queries = StubServer.map(
                "afterCreditManagement", count(org, "贷后管理"), "afterCreditApproval", count(org, "贷款审批"),
                "creditCardApproval", count(org, "信用卡审批"), "personalGuaranteeReview", count(org, "担保资格审查"),
                "organizationQueryTotal", org.size(), "personalQuery", personal.size(),
                "personalQueryTotal", org.size() + personal.size(),
                "listOrganizationQuery", org, "listPersonalQuery", personal);
        return StubServer.map("reportId", String.valueOf(id),
                "reportNumber", time.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%010d", id),
                "createTime", when, "reportDate", when, "queryDate", when,
                "realName", p.realName, "idNumber", p.idNumber, "cardType", p.cardType, "loginName", p.loginName,
                "maritalStatus", p.maritalStatus, "differences", p.differences,
                "publicRecords", publicRecords,
                "loanRecords", accounts(p.loans, p.loanGuarantees),
                "creditCardRecords", accounts(p.creditCards, p.creditCardGuarantees),
                "queryRecords", queries);
    }

    private static Map<String, Object> accounts(List<Account> accounts, List<String> guarantees) {
        accounts = list(accounts);
        guarantees = list(guarantees);
        List<String> overdue = texts(accounts, "overdue"), severe = texts(accounts, "severe");
        return StubServer.map("accounts", accounts.size(), "overdues", overdue.size(),
                "severityOverdues", severe.size(), "guarantees", guarantees.size(), "holds", 0,
                "timelyDesc", texts(accounts, "timely"), "overduesDesc", overdue,
                "severityOverduesDesc", severe, "guaranteesDesc", guarantees);
    }

    private static List<String> texts(List<Account> accounts, String status) {
        return accounts.stream().filter(a -> status.equals(a.status)).map(a -> a.text).toList();
    }

    private static int count(List<Query> queries, String reason) {
        return (int) queries.stream().filter(q -> reason.equals(q.queryReason)).count();
    }

    private static <T> List<T> list(List<T> l) {
        return l == null ? List.of() : l;
    }

    /** The bureau's pages, by file name; null for an unknown page. */
    static String page(String name, Map<String, String> params) {
        switch (name) {
            case "index.html":
                return html("个人信用信息服务平台", """
                        <p>欢迎使用个人信用信息服务平台。</p>
                        <p><a href="login.html">登录并查询个人信用报告</a></p>""");
            case "login.html":
                return html("个人信用信息服务平台 - 登录", """
                        <p><label>登录名 <input id="userName"></label></p>
                        <p><label>密码 <input id="userPassword" type="password"></label></p>
                        <p><label>证件号码 <input id="userCardId"></label></p>
                        <p><label>姓名 <input id="realName"></label></p>
                        <p><label>身份验证码 <input id="reportId"></label></p>
                        <button id="query" type="button" onclick="window.grzx.queryCredit(val('userCardId'), \
                        val('realName'), val('userPassword'), val('userName'), val('reportId'))">查询</button>
                        <script>function val(id) { return document.getElementById(id).value; }</script>""");
            case "report.html":
                String id = params.getOrDefault("reportId", "").replaceAll("\\D", "");
                return html("个人信用报告", "<p>个人信用报告" + (id.isEmpty() ? "" : "（编号 " + id + "）")
                        + "已生成，请在App的“我的报告”中查看。</p>");
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head>\n<body>\n<h3>" + title + "</h3>\n" + body + "\n</body></html>\n";
    }
}
