/*
 * Holds a status string, a desc string and a list of RowsEntity records, each record a flat set of
 * string fields with a plain setter and getter apiece. Nothing is validated, converted or
 * defaulted, so a field left unset reads back as null, and any parsing of dates or flags falls to
 * the caller.
 */
package com.selvino.igentuan.model;

import java.io.Serializable;
import java.util.List;

/**
 * The outer class does not implement Serializable, unlike RowsEntity, so Java serialization can
 * carry single rows but not the whole object with its list.
 */
public class TeamStroke {

    private String desc;
    private String status;
    /**
     * create_date : 创建时间
     * group_code : 组编号
     * last_update_date : 最后修改时间
     * route_app_delflag : 路线应用删除标识
     * route_id : 路线编号
     * route_main_photo : 路线首页图
     * route_name : 路线名称
     * route_time : 路线日期
     * status : 状态
     * user_id : 用户编号
     */

    private List<RowsEntity> rows;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Stores the given list reference without copying, so later changes to that list show through
     * getRows; passing null leaves getRows returning null.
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
     * Every field here is a String that starts as null; release_time is held here although the key
     * list above does not name it.
     */
    public static class RowsEntity implements Serializable{
        private String create_date;
        private String group_code;
        private String last_update_date;
        private String release_time;
        /**
         * Kept as the raw string the row was given; nothing here maps it to a boolean, so compare
         * it as text.
         */
        private String route_app_delflag;
        private String route_id;
        private String route_main_photo;
        private String route_name;
        /**
         * route_time and create_date are plain strings, so ordering rows by them compares text,
         * not dates.
         */
        private String route_time;
        private String status;
        private String user_id;

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setGroup_code(String group_code) {
            this.group_code = group_code;
        }

        public void setLast_update_date(String last_update_date) {
            this.last_update_date = last_update_date;
        }

        public void setRelease_time(String release_time) {
            this.release_time = release_time;
        }

        public void setRoute_app_delflag(String route_app_delflag) {
            this.route_app_delflag = route_app_delflag;
        }

        public void setRoute_id(String route_id) {
            this.route_id = route_id;
        }

        public void setRoute_main_photo(String route_main_photo) {
            this.route_main_photo = route_main_photo;
        }

        public void setRoute_name(String route_name) {
            this.route_name = route_name;
        }

        public void setRoute_time(String route_time) {
            this.route_time = route_time;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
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

        public String getRelease_time() {
            return release_time;
        }

        public String getRoute_app_delflag() {
            return route_app_delflag;
        }

        public String getRoute_id() {
            return route_id;
        }

        public String getRoute_main_photo() {
            return route_main_photo;
        }

        public String getRoute_name() {
            return route_name;
        }

        public String getRoute_time() {
            return route_time;
        }

        public String getStatus() {
            return status;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
