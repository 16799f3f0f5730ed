/*
 * Wraps the member record under data. The nested DataBean is Serializable and read-only here, with
 * getters but no setters, and nothing in this class assigns its fields.
 */
package cn.jalderia.baselibrary.bean;

import java.io.Serializable;

/**
 * 会员信息（v1/member/info、v1/member/third）
 */
public class UserBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String avatar;
        private String username;
        private String token;
        /**
         * 会员到期时间，秒级时间戳
         */
        private long vip_time;

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public String getToken() {
            return token;
        }

        /**
         * Because the value is in seconds, compare it with the current time divided by 1000, not
         * with raw milliseconds.
         */
        public long getVip_time() {
            return vip_time;
        }
    }
}
