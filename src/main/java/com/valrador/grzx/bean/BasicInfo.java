/*
 * Response carrying the user's phone, plus the name and ID number from their latest credit query,
 * nested under data.
 */
package com.valrador.grzx.bean;

/**
 * 用户基本信息
 */
public class BasicInfo extends BaseResponse {

    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing BasicInfo.
     */
    public class UserInfo {
        // 手机号
        private String mobilephone;
        // 最近一次征信查询的姓名
        private String realName;
        // 最近一次征信查询的证件号码
        private String idNumber;

        public String getMobilephone() {
            return mobilephone;
        }

        public String getRealName() {
            return realName;
        }

        public String getIdNumber() {
            return idNumber;
        }
    }
}
