/*
 * Wraps a status, a description and a list of item rows. Each row keeps its ids, name, intro,
 * photo, price, dates and user fields as strings, plus two Boolean flags that start false. Only
 * the row class implements Serializable, so single rows can be passed where a Serializable is
 * needed while the wrapper cannot. All accessors store and return values unchanged.
 */
package com.selvino.igentuan.model;

import java.io.Serializable;
import java.util.List;

public class OptionalTour {

    private String desc;
    private String status;

    /**
     * Shared by reference: getRows returns the very list given to setRows, and it is null before
     * that call.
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

    /**
     * Every field is a String or Boolean, and both are serializable, so default Java serialization
     * covers the whole row. With no explicit serialVersionUID, the JVM derives one from the class
     * structure, so adding or removing members stops older serialized rows from being read back.
     */
    public static class RowsEntity implements Serializable {


        private String create_date;
        private String group_code;
        private String id;
        private String item_app_delflag;
        private String item_intro;
        private String item_name;
        private String item_photo;
        /**
         * Kept as text exactly as set, so summing or comparing prices needs parsing first;
         * compared as strings, "100" sorts before "20".
         */
        private String item_price;
        private String last_update_date;
        private String status;
        private String user_id;
        private String user_nick;
        /**
         * Both flags start false and can be changed only through their setters; a null passed in
         * is kept, and unboxing it later throws NullPointerException.
         */
        private Boolean isVisible=false;
        private Boolean isChecked=false;
        public Boolean getIsVisible() {
            return isVisible;
        }

        public void setIsVisible(Boolean isVisible) {
            this.isVisible = isVisible;
        }

        public Boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(Boolean isChecked) {
            this.isChecked = isChecked;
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

        public void setItem_app_delflag(String item_app_delflag) {
            this.item_app_delflag = item_app_delflag;
        }

        public void setItem_intro(String item_intro) {
            this.item_intro = item_intro;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public void setItem_photo(String item_photo) {
            this.item_photo = item_photo;
        }

        public void setItem_price(String item_price) {
            this.item_price = item_price;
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

        public String getCreate_date() {
            return create_date;
        }

        public String getGroup_code() {
            return group_code;
        }

        public String getId() {
            return id;
        }

        public String getItem_app_delflag() {
            return item_app_delflag;
        }

        public String getItem_intro() {
            return item_intro;
        }

        public String getItem_name() {
            return item_name;
        }

        public String getItem_photo() {
            return item_photo;
        }

        public String getItem_price() {
            return item_price;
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
