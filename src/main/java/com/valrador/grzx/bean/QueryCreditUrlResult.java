/*
 * Wraps a response whose data carries three URLs: a first-login URL, a credit login URL and a
 * credit report URL. The class only has getters and setters, and data stays null until it is set.
 */
package com.valrador.grzx.bean;

public class QueryCreditUrlResult extends BaseResponse {

    private QueryCreditUrl data;

    public QueryCreditUrl getData() {
        return data;
    }

    public void setData(QueryCreditUrl data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so building one in code needs an enclosing QueryCreditUrlResult.
     */
    public class QueryCreditUrl{

        private String firstLoginUrl;

        private String creditLoginUrl;

        private String creditReportUrl;

        public String getFirstLoginUrl() {
            return firstLoginUrl;
        }

        public void setFirstLoginUrl(String firstLoginUrl) {
            this.firstLoginUrl = firstLoginUrl;
        }

        public String getCreditLoginUrl() {
            return creditLoginUrl;
        }

        public void setCreditLoginUrl(String creditLoginUrl) {
            this.creditLoginUrl = creditLoginUrl;
        }

        public String getCreditReportUrl() {
            return creditReportUrl;
        }

        public void setCreditReportUrl(String creditReportUrl) {
            this.creditReportUrl = creditReportUrl;
        }
    }
}
