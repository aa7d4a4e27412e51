/*
 * Holds a status, a description and a list of sign member rows. Each row holds a group code,
 * photo, sign flag name, sign id, user name and user nick, all as strings. Values are stored and
 * returned unchanged.
 */
package com.selvino.igentuan.model;

import java.util.List;

public class SignMenber {

    private String desc;
    private String status;

    /**
     * Null until set; the getter hands back the caller's own list reference.
     */
    private List<RowsEntity> rows;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public String getDesc() {
        return desc;
    }

    public String getStatus() {
        return status;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    public static class RowsEntity {
        private String group_code;
        private String photo;
        /**
         * A plain string, so it is used as given; compare it with equals, not ==.
         */
        private String sign_flag_name;
        private String sign_id;
        private String user_name;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        /**
         * Declared after the user_name accessors, which Java allows. It is independent of
         * user_name, so setting one leaves the other unchanged.
         */
        private String user_nick;

        public void setGroup_code(String group_code) {
            this.group_code = group_code;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setSign_flag_name(String sign_flag_name) {
            this.sign_flag_name = sign_flag_name;
        }

        public void setSign_id(String sign_id) {
            this.sign_id = sign_id;
        }

        public void setUser_nick(String user_nick) {
            this.user_nick = user_nick;
        }

        public String getGroup_code() {
            return group_code;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSign_flag_name() {
            return sign_flag_name;
        }

        public String getSign_id() {
            return sign_id;
        }

        public String getUser_nick() {
            return user_nick;
        }
    }
}
