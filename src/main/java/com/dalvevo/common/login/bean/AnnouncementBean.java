package com.dalvevo.common.login.bean;

/**
 * The login announcement; data is null when there is none. allowLogin 0 means login is closed
 * for leftTime more seconds.
 */
public class AnnouncementBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int allowLogin;
        private String title;
        private String content;
        private long leftTime;

        public int getAllowLogin() {
            return allowLogin;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getLeftTime() {
            return leftTime;
        }
    }
}
