/*
 * Represents a reply listing activities. Each row carries a name, intro, photo, group code, owner
 * id and nickname, delete flag, status and dates, all as plain Strings. Each row also has two
 * Boolean fields, isVisible and isChecked, that start false and change only through their setters,
 * so a list of rows can keep per-item visibility and checked state alongside the data. The outer
 * wrapper is not Serializable, but its rows are.
 */
package com.selvino.igentuan.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FreeActivityInfo {

    private String desc;
    private String status;
    // A reply without rows (an error status) leaves it empty, not null.
    private List<RowsEntity> rows = new ArrayList<>();

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Replaces the initial empty list with the caller's list itself; passing null here undoes the
     * empty-list default, so getRows() can return null afterwards.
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

    public static class RowsEntity implements Serializable {

        private String create_date;
        private String activity_photo;
        private String activity_intro;
        private String id;
        private String last_update_date;
        private String activity_name;
        private String user_id;
        private String user_nick;
        private String group_code;
        private String activity_app_delflag;
        private String status;

        /**
         * Boxed Boolean: setIsVisible(null) is accepted, and after that, unboxing getIsVisible()
         * into a boolean throws NullPointerException.
         */
        private Boolean isVisible = false;

        /**
         * Using a field declared further down is fine, since all field initializers run before any
         * method can be called on the instance.
         */
        public Boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(Boolean checked) {
            isChecked = checked;
        }

        /**
         * Like isVisible, this field is not transient, so both flags are written along with the
         * reply values when a row is serialized.
         */
        private Boolean isChecked = false;

        public Boolean getIsVisible() {
            return isVisible;
        }

        public void setIsVisible(Boolean visible) {
            isVisible = visible;
        }

        /**
         * The delete flag is only stored; nothing in this class acts on it, for example by
         * dropping rows.
         */
        public void setActivity_app_delflag(String activity_app_delflag) {
            this.activity_app_delflag = activity_app_delflag;
        }

        public void setActivity_intro(String activity_intro) {
            this.activity_intro = activity_intro;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public void setActivity_photo(String activity_photo) {
            this.activity_photo = activity_photo;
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

        public void setLast_update_date(String last_update_date) {
            this.last_update_date = last_update_date;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_nick(String user_nick) {
            this.user_nick = user_nick;
        }

        public String getActivity_app_delflag() {
            return activity_app_delflag;
        }

        public String getActivity_intro() {
            return activity_intro;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public String getActivity_photo() {
            return activity_photo;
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

        public String getLast_update_date() {
            return last_update_date;
        }

        public String getStatus() {
            return status;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nick() {
            return user_nick;
        }
    }
}
