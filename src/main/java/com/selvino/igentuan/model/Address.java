/*
 * Carries a reply made of a status string, a description string and a list of address rows. Each
 * row holds a recipient name and phone, an area, a street, a detailed address, a post code, a
 * default flag and record dates. Every value, including dates and flags, is kept as an unparsed
 * String, so any comparison or parsing falls to the caller. Only the row type is Serializable, so
 * a single row can be passed on through Java serialization while the outer wrapper cannot.
 */
package com.selvino.igentuan.model;

import java.io.Serializable;
import java.util.List;

public class Address {

    private String status;
    private String desc;
    private List<RowsEntity> rows;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Stores the caller's list itself, not a copy; rows stays null until this is called.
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

    /**
     * Serializable works here because every field is a String; adding a field of a
     * non-serializable type would make writing a row throw NotSerializableException.
     */
    public static class RowsEntity implements Serializable {

        private String id;
        private String get_goods_phone;
        private String at_area;
        private String status;
        private String get_goods_name;
        private String create_date;
        private String post_code;
        private String at_address;
        private String last_update_date;
        private String user_id;
        private String default_flag;
        private String at_street;

        public void setAt_area(String at_area) {
            this.at_area = at_area;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPost_code(String post_code) {
            this.post_code = post_code;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setLast_update_date(String last_update_date) {
            this.last_update_date = last_update_date;
        }

        /**
         * The flag is stored as given; nothing here limits it to particular values, so callers
         * decide which text marks the default address.
         */
        public void setDefault_flag(String default_flag) {
            this.default_flag = default_flag;
        }

        public void setGet_goods_name(String get_goods_name) {
            this.get_goods_name = get_goods_name;
        }

        public void setGet_goods_phone(String get_goods_phone) {
            this.get_goods_phone = get_goods_phone;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setAt_address(String at_address) {
            this.at_address = at_address;
        }

        public void setAt_street(String at_street) {
            this.at_street = at_street;
        }

        public String getAt_area() {
            return at_area;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getId() {
            return id;
        }

        public String getPost_code() {
            return post_code;
        }

        public String getStatus() {
            return status;
        }

        public String getLast_update_date() {
            return last_update_date;
        }

        public String getDefault_flag() {
            return default_flag;
        }

        public String getGet_goods_name() {
            return get_goods_name;
        }

        public String getGet_goods_phone() {
            return get_goods_phone;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getAt_address() {
            return at_address;
        }

        public String getAt_street() {
            return at_street;
        }
    }
}
