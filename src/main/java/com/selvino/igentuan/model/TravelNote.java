/*
 * Holds a status string, a desc string and a list of RowsEntity records for travel notes, each a
 * flat group of string fields with a plain setter and getter. No method checks or converts a
 * value, so fields never set read back as null and numeric-looking ones stay text.
 */
package com.selvino.igentuan.model;

import java.util.List;

/**
 * 游记
 */

public class TravelNote {

    private String status;
    private String desc;
    /**
     * create_date : 创建时间
     * group_code : 组编号
     * last_update_date : 最后修改时间
     * photo : 相片
     * status : 状态
     * travel_id : 信息编号
     * travel_main_photo : 信息首页图
     * travel_name : 信息名称
     * travel_num : 发布次数
     * travel_release_time : 信息发布时间
     * user_id : 用户编号
     * user_nick : 用户昵称
     */

    private List<RowsEntity> rows;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The list is stored as given with no copy, so getRows returns that same list, or null if
     * never set.
     */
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

    public static class RowsEntity {
        private String create_date;
        private String group_code;
        private String last_update_date;
        private String photo;
        private String status;
        private String travel_id;
        private String travel_main_photo;
        private String travel_name;
        /**
         * travel_num is a String, so counting or sorting by it needs parsing by the caller; as
         * text, "10" sorts before "9".
         */
        private String travel_num;
        /**
         * travel_release_flag, page_num and order_id have no entry in the key list above; they are
         * held and returned like the rest.
         */
        private String travel_release_flag;
        /**
         * Release time and the create and update dates are text; comparing them as strings orders
         * them by date only when they share one fixed, zero-padded format.
         */
        private String travel_release_time;
        private String user_id;
        private String user_nick;
        /**
         * page_num is stored per row rather than on the outer object, so each row carries its own
         * value and nothing here keeps the rows in step.
         */
        private String page_num;
        private String order_id;


        /**
         * Accessors for order_id and page_num sit ahead of the rest but behave the same, as
         * straight reads and writes of the field.
         */
        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getPage_num() {
            return page_num;
        }

        public void setPage_num(String page_num) {
            this.page_num = page_num;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setGroup_code(String group_code) {
            this.group_code = group_code;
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

        public void setTravel_id(String travel_id) {
            this.travel_id = travel_id;
        }

        public void setTravel_main_photo(String travel_main_photo) {
            this.travel_main_photo = travel_main_photo;
        }

        public void setTravel_name(String travel_name) {
            this.travel_name = travel_name;
        }

        public void setTravel_num(String travel_num) {
            this.travel_num = travel_num;
        }

        public void setTravel_release_flag(String travel_release_flag) {
            this.travel_release_flag = travel_release_flag;
        }

        public void setTravel_release_time(String travel_release_time) {
            this.travel_release_time = travel_release_time;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_nick(String user_nick) {
            this.user_nick = user_nick;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getGroup_code() {
            return group_code;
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

        public String getTravel_id() {
            return travel_id;
        }

        public String getTravel_main_photo() {
            return travel_main_photo;
        }

        public String getTravel_name() {
            return travel_name;
        }

        public String getTravel_num() {
            return travel_num;
        }

        public String getTravel_release_flag() {
            return travel_release_flag;
        }

        public String getTravel_release_time() {
            return travel_release_time;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nick() {
            return user_nick;
        }
    }
}
