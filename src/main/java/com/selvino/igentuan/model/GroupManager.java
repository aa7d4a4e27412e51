/*
 * Holds a reply of status, description and a list of member rows for a group. Each row has a row
 * id, the member's user id, nickname, phone, photo and identity, a group code, two group flags, a
 * travel name, a record status and dates. All thirteen row fields are Strings stored as passed in,
 * so flags such as in_group_flag and at_group_flag carry whatever text the caller sets. The rows
 * implement Serializable and the wrapper does not, so individual rows can be passed on through
 * Java serialization.
 */
package com.selvino.igentuan.model;

import java.io.Serializable;
import java.util.List;

public class GroupManager {

    private String status;
    private String desc;
    private List<RowsEntity> rows;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Keeps a reference to the given list rather than a copy, so adding to that list afterwards
     * also changes what getRows() returns.
     */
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

    /**
     * A row can be serialized because every field is a String; a field of a non-serializable type
     * would make writing it throw NotSerializableException.
     */
    public static class RowsEntity implements Serializable{

        private String at_group_flag;
        private String create_date;
        private String id;
        private String last_update_date;
        private String group_code;
        private String user_nick;
        /**
         * Identity is free text here; nothing ties it to the flags or the status.
         */
        private String identity;
        private String photo;
        private String status;
        private String user_id;
        /**
         * The two flags are independent: setting in_group_flag has no effect on at_group_flag, and
         * neither is checked against the other.
         */
        private String in_group_flag;
        private String user_phone;
        private String travel_name;

        public void setAt_group_flag(String at_group_flag) {
            this.at_group_flag = at_group_flag;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setGroup_code(String group_code) {
            this.group_code = group_code;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public void setIn_group_flag(String in_group_flag) {
            this.in_group_flag = in_group_flag;
        }

        public void setLast_update_date(String last_update_date) {
            this.last_update_date = last_update_date;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTravel_name(String travel_name) {
            this.travel_name = travel_name;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_nick(String user_nick) {
            this.user_nick = user_nick;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        public String getAt_group_flag() {
            return at_group_flag;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getGroup_code() {
            return group_code;
        }

        public String getId() {
            return id;
        }

        public String getIdentity() {
            return identity;
        }

        public String getIn_group_flag() {
            return in_group_flag;
        }

        public String getLast_update_date() {
            return last_update_date;
        }

        public String getPhoto() {
            return photo;
        }

        public String getStatus() {
            return status;
        }

        public String getTravel_name() {
            return travel_name;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nick() {
            return user_nick;
        }

        public String getUser_phone() {
            return user_phone;
        }
    }
}
