/*
 * Holds a share list reply: a status, a description and a list of share rows. Each row keeps its
 * ids, dates, travel name, status and token as strings, plus two Boolean flags. Values go in
 * through setters and come back unchanged through getters, with no checks or conversion. Every
 * field stays null until it is set, except the two flags, which start false.
 */
package com.selvino.igentuan.model;

import java.util.List;

public class MyShareInfo {

    private String desc;
    private String status;

    /**
     * The setter stores the caller's list and the getter returns that same reference, so a change
     * made through either side is seen by the other. It is null until setRows is called.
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
        private String create_date;
        private String last_update_date;
        private String share_id;
        private String status;
        private String travel_id;
        private String travel_name;
        private String user_id;

        public Boolean getIsVisible() {
            return isVisible;
        }

        public void setIsVisible(Boolean isVisible) {
            this.isVisible = isVisible;
        }

        /**
         * Starts false, but as a Boolean wrapper it can be set to null, and unboxing a null value
         * to boolean throws NullPointerException.
         */
        private Boolean isVisible = false;

        public Boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(Boolean isChecked) {
            this.isChecked = isChecked;
        }

        /**
         * Same default and null rule as isVisible; the two flags are independent of each other.
         */
        private Boolean isChecked = false;
        /**
         * Stored and returned as given; nothing in this class reads or checks it.
         */
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setLast_update_date(String last_update_date) {
            this.last_update_date = last_update_date;
        }

        public void setShare_id(String share_id) {
            this.share_id = share_id;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTravel_id(String travel_id) {
            this.travel_id = travel_id;
        }

        public void setTravel_name(String travel_name) {
            this.travel_name = travel_name;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getLast_update_date() {
            return last_update_date;
        }

        public String getShare_id() {
            return share_id;
        }

        public String getStatus() {
            return status;
        }

        public String getTravel_id() {
            return travel_id;
        }

        public String getTravel_name() {
            return travel_name;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
