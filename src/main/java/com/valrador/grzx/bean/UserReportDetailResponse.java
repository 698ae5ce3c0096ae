/*
 * Holds the parsed body of a report-detail reply. The top-level object carries one
 * UserReportDetail in data, which links to one PublicRecords, two CreditCardRecords (loans and
 * credit cards) and one QueryRecords, whose two lists hold ListPersonalQuery entries. Each class
 * is a plain field-and-accessor bean with no logic or validation. Defaults are Java's own: int
 * counts start at 0, and strings, lists and nested objects start at null. All nested classes are
 * non-static inner classes, so each instance is tied to an enclosing UserReportDetailResponse.
 */
package com.valrador.grzx.bean;

import java.util.List;

/**
 * 报告详情
 */
public class UserReportDetailResponse extends BaseResponse {

	/**
	 * The only payload of the reply; it stays null until setData is called, so callers must check
	 * it before reading nested fields.
	 */
	private UserReportDetail data;

	public UserReportDetail getData() {
		return data;
	}

	public void setData(UserReportDetail data) {
		this.data = data;
	}

	/**
	 * As a non-static inner class, building one directly needs an enclosing instance, as in
	 * response.new UserReportDetail(), and it keeps a hidden reference to that response. Every
	 * value, including the dates and times, is kept as a string, so no date format is parsed or
	 * checked here.
	 */
	public class UserReportDetail{
		/**
		 * 报告ID
		 */
		private String reportId;
		/**
		 * 报告号码
		 */
		private String reportNumber;
		/**
		 * 生成日期
		 */
		private String createTime;
		/**
		 * 婚姻状况
		 */
		private String maritalStatus;
		/**
		 * 证件类型
		 */
		private String cardType;
		/**
		 * This string has no description in this class; it is stored and returned as given, and is
		 * null when not set.
		 */
		private String differences;
		/**
		 * 姓名
		 */
		private String realName;
		/**
		 * This is kept apart from createTime and queryDate; nothing here relates the three date
		 * strings to one another or checks their order.
		 */
		private String reportDate;
		/**
		 * 最近一次查询日期
		 */
		private String queryDate;
		/**
		 * 身份证（证件号码）
		 */
		private String idNumber;
		/**
		 * 登陆名
		 */
		private String loginName;
		//公共信息
		private PublicRecords publicRecords;
		//贷款
		private CreditCardRecords loanRecords;
		//信用卡
		private CreditCardRecords creditCardRecords;
		//查询
		private QueryRecords queryRecords;

		public String getReportId() {
			return reportId;
		}

		public void setReportId(String reportId) {
			this.reportId = reportId;
		}

		public String getReportNumber() {
			return reportNumber;
		}

		public void setReportNumber(String reportNumber) {
			this.reportNumber = reportNumber;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getMaritalStatus() {
			return maritalStatus;
		}

		public void setMaritalStatus(String maritalStatus) {
			this.maritalStatus = maritalStatus;
		}

		public String getCardType() {
			return cardType;
		}

		public void setCardType(String cardType) {
			this.cardType = cardType;
		}

		public String getDifferences() {
			return differences;
		}

		public void setDifferences(String differences) {
			this.differences = differences;
		}

		public String getRealName() {
			return realName;
		}

		public void setRealName(String realName) {
			this.realName = realName;
		}

		public String getReportDate() {
			return reportDate;
		}

		public void setReportDate(String reportDate) {
			this.reportDate = reportDate;
		}

		public String getQueryDate() {
			return queryDate;
		}

		public void setQueryDate(String queryDate) {
			this.queryDate = queryDate;
		}

		public String getIdNumber() {
			return idNumber;
		}

		public void setIdNumber(String idNumber) {
			this.idNumber = idNumber;
		}

		public String getLoginName() {
			return loginName;
		}

		public void setLoginName(String loginName) {
			this.loginName = loginName;
		}

		public QueryRecords getQueryRecords() {
			return queryRecords;
		}

		public void setQueryRecords(QueryRecords queryRecords) {
			this.queryRecords = queryRecords;
		}

		public CreditCardRecords getCreditCardRecords() {
			return creditCardRecords;
		}

		public void setCreditCardRecords(CreditCardRecords creditCardRecords) {
			this.creditCardRecords = creditCardRecords;
		}

		/**
		 * Loans use the CreditCardRecords type, the same type as creditCardRecords, so both
		 * sections expose the same count and description-list fields, and a change to that class
		 * changes both.
		 */
		public CreditCardRecords getLoanRecords() {
			return loanRecords;
		}

		public void setLoanRecords(CreditCardRecords loanRecords) {
			this.loanRecords = loanRecords;
		}

		public PublicRecords getPublicRecords() {
			return publicRecords;
		}

		public void setPublicRecords(PublicRecords publicRecords) {
			this.publicRecords = publicRecords;
		}
	}

	/**
	 * Query statistics as plain int counters plus two detail lists. Nothing recomputes the totals
	 * or checks them against the single counters or list sizes: personalQueryTotal may be set to 5
	 * while listPersonalQuery holds 3 entries, and both values come back as set.
	 */
	public class QueryRecords{
		/**
		 * 			查询记录 “被贷后”查询次数
		 */
		private int afterCreditManagement;
		/**
		 * 			查询记录 “被贷款审批”查询次数
		 */
		private int afterCreditApproval;
		/**
		 * 信用卡申请
		 */
		private int creditCardApproval;
		/**
		 * 	个人信息查询记录总数目
		 */
		private int personalQueryTotal;
		/**
		 * 	查询记录 “个人查询”查询次数
		 */
		private int personalQuery;
		/**
		 * This counter has no description in this class; like the others, it is 0 when never set.
		 */
		private int personalGuaranteeReview;
		/**
		 * 	查询记录 机构查询总次数
		 */
		private int organizationQueryTotal;

		/**
		 * Detail list for personal queries. It is null until set, and the getter returns this same
		 * list object, so changes made through the getter show up here.
		 */
		private List<ListPersonalQuery> listPersonalQuery;

		/**
		 * Organization queries reuse the ListPersonalQuery entry type, so both lists carry the
		 * same three string fields per entry.
		 */
		private List<ListPersonalQuery> listOrganizationQuery;

		public int getCreditCardApproval() {
			return creditCardApproval;
		}

		public void setCreditCardApproval(int creditCardApproval) {
			this.creditCardApproval = creditCardApproval;
		}

		public int getPersonalQueryTotal() {
			return personalQueryTotal;
		}

		public void setPersonalQueryTotal(int personalQueryTotal) {
			this.personalQueryTotal = personalQueryTotal;
		}

		public int getPersonalQuery() {
			return personalQuery;
		}

		public void setPersonalQuery(int personalQuery) {
			this.personalQuery = personalQuery;
		}

		public int getAfterCreditManagement() {
			return afterCreditManagement;
		}

		public void setAfterCreditManagement(int afterCreditManagement) {
			this.afterCreditManagement = afterCreditManagement;
		}

		public int getOrganizationQueryTotal() {
			return organizationQueryTotal;
		}

		public void setOrganizationQueryTotal(int organizationQueryTotal) {
			this.organizationQueryTotal = organizationQueryTotal;
		}

		public int getAfterCreditApproval() {
			return afterCreditApproval;
		}

		public void setAfterCreditApproval(int afterCreditApproval) {
			this.afterCreditApproval = afterCreditApproval;
		}

		public int getPersonalGuaranteeReview() {
			return personalGuaranteeReview;
		}

		public void setPersonalGuaranteeReview(int personalGuaranteeReview) {
			this.personalGuaranteeReview = personalGuaranteeReview;
		}

		public List<ListPersonalQuery> getListPersonalQuery() {
			return listPersonalQuery;
		}

		public void setListPersonalQuery(List<ListPersonalQuery> listPersonalQuery) {
			this.listPersonalQuery = listPersonalQuery;
		}

		public List<ListPersonalQuery> getListOrganizationQuery() {
			return listOrganizationQuery;
		}

		public void setListOrganizationQuery(
				List<ListPersonalQuery> listOrganizationQuery) {
			this.listOrganizationQuery = listOrganizationQuery;
		}
	}

	/**
	 * One entry of a query list, used by both listPersonalQuery and listOrganizationQuery. Its
	 * date, reason and operator are raw strings with no parsing or validation.
	 */
	public class ListPersonalQuery{
		private String queryDate;
		private String queryReason;
		private String queryOperator;

		public String getQueryDate() {
			return queryDate;
		}

		public void setQueryDate(String queryDate) {
			this.queryDate = queryDate;
		}

		public String getQueryOperator() {
			return queryOperator;
		}

		public void setQueryOperator(String queryOperator) {
			this.queryOperator = queryOperator;
		}

		public String getQueryReason() {
			return queryReason;
		}

		public void setQueryReason(String queryReason) {
			this.queryReason = queryReason;
		}

	}

	/**
	 * Shape shared by the loan and credit-card sections of UserReportDetail. Three int counts sit
	 * beside a List<String> of descriptions: overdues with overduesDesc, guarantees with
	 * guaranteesDesc, and severityOverdues with severityOverduesDesc. Nothing keeps a count equal
	 * to its list's size.
	 */
	public class CreditCardRecords{
		private int overdues;

		public List<String> getTimelyDesc() {
			return timelyDesc;
		}

		public void setTimelyDesc(List<String> timelyDesc) {
			this.timelyDesc = timelyDesc;
		}

		/**
		 * Unlike overduesDesc, guaranteesDesc and severityOverduesDesc, timelyDesc has no matching
		 * count field.
		 */
		private List<String> timelyDesc;
		/**
		 * Neither accounts nor holds has a matching description list; both default to 0.
		 */
		private int accounts;
		private int severityOverdues;

		private int guarantees;

		private int holds;

		private List<String> overduesDesc;


		private List<String> guaranteesDesc;

		private List<String> severityOverduesDesc;

		public int getOverdues() {
			return overdues;
		}
		public void setOverdues(int overdues) {
			this.overdues = overdues;
		}
		public int getAccounts() {
			return accounts;
		}
		public void setAccounts(int accounts) {
			this.accounts = accounts;
		}
		public int getSeverityOverdues() {
			return severityOverdues;
		}
		public void setSeverityOverdues(int severityOverdues) {
			this.severityOverdues = severityOverdues;
		}

		public int getGuarantees() {
			return guarantees;
		}

		public void setGuarantees(int guarantees) {
			this.guarantees = guarantees;
		}

		public int getHolds() {
			return holds;
		}

		public void setHolds(int holds) {
			this.holds = holds;
		}

		/**
		 * Returns the stored list itself, not a copy, or null if setOverduesDesc was never called;
		 * every list getter in these classes behaves the same way.
		 */
		public List<String> getOverduesDesc() {
			return overduesDesc;
		}


		public void setOverduesDesc(List<String> overduesDesc) {
			this.overduesDesc = overduesDesc;
		}


		public List<String> getGuaranteesDesc() {
			return guaranteesDesc;
		}


		public void setGuaranteesDesc(List<String> guaranteesDesc) {
			this.guaranteesDesc = guaranteesDesc;
		}


		public List<String> getSeverityOverduesDesc() {
			return severityOverduesDesc;
		}


		public void setSeverityOverduesDesc(List<String> severityOverduesDesc) {
			this.severityOverduesDesc = severityOverduesDesc;
		}
		
	}

	/**
	 * Public-record counts, each beside a List<String> of entries, plus a general desc list. As in
	 * the other sections, counts are stored apart from the lists, so a count of 2 with an empty or
	 * null list is accepted as is.
	 */
	public class PublicRecords{
		/**
		 * This counter has no description here; by name it goes with teleconOwnRecordsList, but
		 * nothing links the two.
		 */
		private int teleconOwnRecords;
		/**
		 *  民事判决记录数
		 */
		private int civilJudgementRecords;
		/**
		 *  强制执行记录数
		 */
		private int enforceRecords;
		/**
		 * This counter has no description; it is stored and returned as given and is 0 by default.
		 */
		private int taxRecords;
		private List<String> teleconOwnRecordsList;
		/**
		 * 强制执行记录
		 */
		private List<String> enforceRecordsList;
		/**
		 * 民事判决记录
		 */
		private List<String> civilJudgementRecordsList;
		/**
		 * Entries are plain strings; no structure inside an entry is parsed here.
		 */
		private List<String> taxRecordsList;
		/**
		 *  行政处罚记录数
		 */
		private int punishmentRecords;
		/**
		 * 行政处罚记录
		 */
		private List<String> punishmentRecordsList;
		/**
		 * 描述
		 */
		private List<String> desc;
		public int getPunishmentRecords() {
			return punishmentRecords;
		}
		public void setPunishmentRecords(int punishmentRecords) {
			this.punishmentRecords = punishmentRecords;
		}
		public int getTeleconOwnRecords() {
			return teleconOwnRecords;
		}
		public void setTeleconOwnRecords(int teleconOwnRecords) {
			this.teleconOwnRecords = teleconOwnRecords;
		}
		public int getCivilJudgementRecords() {
			return civilJudgementRecords;
		}
		public void setCivilJudgementRecords(int civilJudgementRecords) {
			this.civilJudgementRecords = civilJudgementRecords;
		}
		public int getEnforceRecords() {
			return enforceRecords;
		}
		public void setEnforceRecords(int enforceRecords) {
			this.enforceRecords = enforceRecords;
		}
		public int getTaxRecords() {
			return taxRecords;
		}
		public void setTaxRecords(int taxRecords) {
			this.taxRecords = taxRecords;
		}
		public List<String> getTeleconOwnRecordsList() {
			return teleconOwnRecordsList;
		}
		public void setTeleconOwnRecordsList(List<String> teleconOwnRecordsList) {
			this.teleconOwnRecordsList = teleconOwnRecordsList;
		}
		public List<String> getEnforceRecordsList() {
			return enforceRecordsList;
		}
		public void setEnforceRecordsList(List<String> enforceRecordsList) {
			this.enforceRecordsList = enforceRecordsList;
		}

		/**
		 * A description list that is not tied to any single count.
		 */
		public List<String> getDesc() {
			return desc;
		}
		public void setDesc(List<String> desc) {
			this.desc = desc;
		}
		public List<String> getTaxRecordsList() {
			return taxRecordsList;
		}
		public void setTaxRecordsList(List<String> taxRecordsList) {
			this.taxRecordsList = taxRecordsList;
		}
		public List<String> getPunishmentRecordsList() {
			return punishmentRecordsList;
		}
		public void setPunishmentRecordsList(List<String> punishmentRecordsList) {
			this.punishmentRecordsList = punishmentRecordsList;
		}
		public List<String> getCivilJudgementRecordsList() {
			return civilJudgementRecordsList;
		}
		public void setCivilJudgementRecordsList(List<String> civilJudgementRecordsList) {
			this.civilJudgementRecordsList = civilJudgementRecordsList;
		}
	}
}
