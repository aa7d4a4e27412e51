/*
 * Holds a reply of status, description and a list of group rows. Each row describes one group in
 * 18 String fields: ids and a code, name, description, notice, photo, member count, host, admin, a
 * user id and identity, a banned flag, a group status, a travel cost, a record status and dates.
 * Values are stored exactly as given, with no parsing, defaults or checks, so any numeric reading
 * of group_num or travel_cost is left to the caller.
 */
package com.selvino.igentuan.model;

import java.io.Serializable;
import java.util.List;

public class GroupInfo {

    private String status;
    private String desc;
    private List<RowsEntity> rows;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public String getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    /**
     * All 18 fields are Strings, which satisfies Serializable. The class declares no
     * serialVersionUID, so the JVM computes one from the class shape. Adding or removing a field
     * changes that value, and rows serialized before the change then fail to read back with
     * InvalidClassException.
     */
    public static class RowsEntity implements Serializable {
        /**
         * Stored as given; nothing in this class interprets the flag or blocks other setters when
         * it is set.
         */
        private String banned_flag;
        private String create_date;
        private String easemob_groupid;
        private String user_id;
        /**
         * The count arrives as a String; Integer.parseInt yields 12 for "12" but throws
         * NumberFormatException for text that is not a whole number.
         */
        private String group_num;
        private String last_update_date;
        private String group_desc;
        private String group_host;
        private String group_id;
        private String group_status;
        private String group_notice;
        private String group_code;
        private String group_name;
        private String group_admin;
        /**
         * This row-level status is separate from the outer reply's status; setting one never
         * changes the other.
         */
        private String status;
        private String identity;
        /**
         * Kept as text, so a caller that converts it, for example with Double.parseDouble, gets
         * NumberFormatException for any text that is not a number.
         */
        private String travel_cost;
        private String group_photo;

        public void setBanned_flag(String banned_flag) {
            this.banned_flag = banned_flag;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setEasemob_groupid(String easemob_groupid) {
            this.easemob_groupid = easemob_groupid;
        }

        public void setGroup_admin(String group_admin) {
            this.group_admin = group_admin;
        }

        public void setGroup_code(String group_code) {
            this.group_code = group_code;
        }

        public void setGroup_desc(String group_desc) {
            this.group_desc = group_desc;
        }

        public void setGroup_host(String group_host) {
            this.group_host = group_host;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public void setGroup_notice(String group_notice) {
            this.group_notice = group_notice;
        }

        public void setGroup_num(String group_num) {
            this.group_num = group_num;
        }

        public void setGroup_photo(String group_photo) {
            this.group_photo = group_photo;
        }

        public void setGroup_status(String group_status) {
            this.group_status = group_status;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public void setLast_update_date(String last_update_date) {
            this.last_update_date = last_update_date;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTravel_cost(String travel_cost) {
            this.travel_cost = travel_cost;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getBanned_flag() {
            return banned_flag;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getEasemob_groupid() {
            return easemob_groupid;
        }

        public String getGroup_admin() {
            return group_admin;
        }

        public String getGroup_code() {
            return group_code;
        }

        public String getGroup_desc() {
            return group_desc;
        }

        public String getGroup_host() {
            return group_host;
        }

        public String getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getGroup_notice() {
            return group_notice;
        }

        public String getGroup_num() {
            return group_num;
        }

        public String getGroup_photo() {
            return group_photo;
        }

        public String getGroup_status() {
            return group_status;
        }

        public String getIdentity() {
            return identity;
        }

        public String getLast_update_date() {
            return last_update_date;
        }

        public String getStatus() {
            return status;
        }

        public String getTravel_cost() {
            return travel_cost;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
