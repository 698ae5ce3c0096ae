/*
 * Holds a login response. Its data object carries a session id, new-user and has-password flags, a
 * phone number, a head image and a list of web cookies. Each cookie is a name-value string and a
 * domain. The types are getter and setter holders with no logic besides toString. Both inner
 * classes are non-static, so creating one in code needs an enclosing LoginResult instance.
 */
package com.valrador.grzx.bean;

import java.util.List;

public class LoginResult extends BaseResponse{

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Embeds Data.toString, or the text "null" when data is unset.
        return "LoginResult{" +
                "data=" + data +
                '}';
    }

    public class WebCookies{
        private String nameValue;
        private String domain;

        public String getNameValue() {
            return nameValue;
        }

        public void setNameValue(String nameValue) {
            this.nameValue = nameValue;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }
    }

    public class Data {
        private String sessionId;
        private boolean isNewUser;
        private boolean hasPassword;
        private String mobilephone;
        private String headImage;
        /**
         * Null until set; no getter here creates an empty list.
         */
        private List<WebCookies> webCookies;

        public List<WebCookies> getWebCookies() {
            return webCookies;
        }

        public void setWebCookies(List<WebCookies> webCookies) {
            this.webCookies = webCookies;
        }

        /**
         * setIsNewUser and setNewUser both write the same field, so either one sets the flag read
         * by isNewUser.
         */
        public void setIsNewUser(boolean isNewUser) {
            this.isNewUser = isNewUser;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        public void setMobilephone(String mobilephone) {
            this.mobilephone = mobilephone;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public boolean isHasPassword() {
            return hasPassword;
        }

        public void setHasPassword(boolean hasPassword) {
            this.hasPassword = hasPassword;
        }

        public boolean isNewUser() {
            return isNewUser;
        }

        public void setNewUser(boolean newUser) {
            isNewUser = newUser;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        /**
         * Leaves out webCookies, so cookie values never appear in this text.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "sessionId='" + sessionId + '\'' +
                    ", isNewUser=" + isNewUser +
                    ", hasPassword=" + hasPassword +
                    ", mobilephone='" + mobilephone + '\'' +
                    ", headImage='" + headImage + '\'' +
                    '}';
        }
    }
}
