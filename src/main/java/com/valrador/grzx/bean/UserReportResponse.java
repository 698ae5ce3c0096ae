/*
 * Holds the parsed body of a report-list reply: data is a list of UserReport beans with no logic.
 * The list is null until set, and its getter returns the stored list itself.
 */
package com.valrador.grzx.bean;

import java.util.List;

/**
 * 报告查询
 */
public class UserReportResponse extends BaseResponse {

	private List<UserReport> data;

	public List<UserReport> getData() {
		return data;
	}

	public void setData(List<UserReport> data) {
		this.data = data;
	}

	/**
	 * 用户报告
	 */
	public class UserReport {

		// 报告id
		private int reportId;
		// 报告查询日期
		private String reportDate;
		// 用户姓名
		private String realName;
		// 报告url
		private String reportURL;

		/**
		 * reportId is an int here but a String in UserReportDetail, so moving an id between the
		 * two needs a conversion.
		 */
		public int getReportId() {
			return reportId;
		}

		public void setReportId(int reportId) {
			this.reportId = reportId;
		}

		public String getRealName() {
			return realName;
		}

		public void setRealName(String realName) {
			this.realName = realName;
		}

		public String getReportURL() {
			return reportURL;
		}

		public void setReportURL(String reportURL) {
			this.reportURL = reportURL;
		}

		public String getReportDate() {
			return reportDate;
		}

		public void setReportDate(String reportDate) {
			this.reportDate = reportDate;
		}

	}

}
