/*
 * Models a reply of status, description and a list of message rows. Each row has an id, a title, a
 * body, a type, a read flag, a user id, a record status and dates, all as Strings. Each row also
 * keeps two Boolean fields, isVisible and isChecked, that start false and change only through
 * their setters, so per-item visible and checked state can live on the row. Neither the reply nor
 * its rows implement Serializable.
 */
package com.selvino.igentuan.model;

import java.util.List;

public class MessageInfo {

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
     * Keeps the caller's list itself; rows is null until this is called, so getRows() before then
     * returns null.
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

    public static class RowsEntity {

        private String create_date;
        private String last_update_date;
        private String message_id;
        private String message_title;
        private String user_id;
        private String status;
        private String message_type;
        private String message_desc;
        private String is_read;

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        /**
         * The read flag is text, not a boolean; it is returned exactly as set and is never derived
         * from isChecked or isVisible.
         */
        public void setIs_read(String is_read) {
            this.is_read = is_read;
        }

        public void setLast_update_date(String last_update_date) {
            this.last_update_date = last_update_date;
        }

        public void setMessage_desc(String message_desc) {
            this.message_desc = message_desc;
        }

        public void setMessage_id(String message_id) {
            this.message_id = message_id;
        }

        public void setMessage_title(String message_title) {
            this.message_title = message_title;
        }

        public void setMessage_type(String message_type) {
            this.message_type = message_type;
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

        public String getIs_read() {
            return is_read;
        }

        public String getLast_update_date() {
            return last_update_date;
        }

        public String getMessage_desc() {
            return message_desc;
        }

        public String getMessage_id() {
            return message_id;
        }

        public String getMessage_title() {
            return message_title;
        }

        public String getMessage_type() {
            return message_type;
        }

        public String getStatus() {
            return status;
        }

        public String getUser_id() {
            return user_id;
        }

        /**
         * Boxed, so setIsVisible(null) is accepted, and a later unboxing of getIsVisible() into a
         * boolean throws NullPointerException.
         */
        private Boolean isVisible = false;

        public Boolean getIsVisible() {
            return isVisible;
        }

        public void setIsVisible(Boolean visible) {
            isVisible = visible;
        }

        /**
         * Uses a field declared below, which is allowed because all field initializers run before
         * any method of the row can be called.
         */
        public Boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(Boolean checked) {
            isChecked = checked;
        }

        private Boolean isChecked = false;
    }
}
