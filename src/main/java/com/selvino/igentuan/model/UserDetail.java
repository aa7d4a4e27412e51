/*
 * Holds a desc string, a status string and a single InfosEntity with one user's profile fields,
 * rather than a list of rows. Every string field moves through a plain setter and getter, so
 * nothing is parsed or checked and an unset field reads back as null.
 */
package com.selvino.igentuan.model;

import java.io.Serializable;

/**
 * The outer class is not Serializable while InfosEntity is, so Java serialization can carry the
 * profile record alone but not this wrapper around it.
 */
public class UserDetail {

    private String desc;
    /**
     * certi_photo : 认证图片
     * cost : 积分
     * emails : 邮箱
     * group_code : 组编号
     * my_order_num : 我的订单数量
     * my_stock_num : 我的库存数量
     * photo : 头像
     * travel_phone : 导游证电话
     * user_id : 用户编号
     * user_name : 用户名称
     * user_nick : 用户昵称
     * user_phone : 用户电话
     */

    private InfosEntity infos;
    private String status;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The record is held by reference; getInfos returns that same object, or null if setInfos was
     * never called, so check it before reading profile fields.
     */
    public void setInfos(InfosEntity infos) {
        this.infos = infos;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public InfosEntity getInfos() {
        return infos;
    }

    public String getStatus() {
        return status;
    }

    public static class InfosEntity implements Serializable{
        private String certi_photo;
        /**
         * cost, my_order_num and my_stock_num hold what the key list calls points and counts, but
         * as text; a caller doing sums must parse them, and Integer.parseInt throws
         * NumberFormatException on null or non-digit input.
         */
        private String cost;
        /**
         * emails is one string; nothing here splits it or checks its form.
         */
        private String emails;
        private String group_code;
        private String my_order_num;
        private String my_stock_num;
        private String photo;
        /**
         * travel_name has no entry in the key list above; it is stored and returned the same way
         * as the others.
         */
        private String travel_name;
        private String travel_phone;
        private String user_id;
        private String user_name;
        private String user_nick;
        /**
         * user_phone and travel_phone are separate fields; setting one does not touch the other.
         */
        private String user_phone;

        public void setCerti_photo(String certi_photo) {
            this.certi_photo = certi_photo;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public void setEmails(String emails) {
            this.emails = emails;
        }

        public void setGroup_code(String group_code) {
            this.group_code = group_code;
        }

        public void setMy_order_num(String my_order_num) {
            this.my_order_num = my_order_num;
        }

        public void setMy_stock_num(String my_stock_num) {
            this.my_stock_num = my_stock_num;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setTravel_name(String travel_name) {
            this.travel_name = travel_name;
        }

        public void setTravel_phone(String travel_phone) {
            this.travel_phone = travel_phone;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setUser_nick(String user_nick) {
            this.user_nick = user_nick;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        public String getCerti_photo() {
            return certi_photo;
        }

        public String getCost() {
            return cost;
        }

        public String getEmails() {
            return emails;
        }

        public String getGroup_code() {
            return group_code;
        }

        public String getMy_order_num() {
            return my_order_num;
        }

        public String getMy_stock_num() {
            return my_stock_num;
        }

        public String getPhoto() {
            return photo;
        }

        public String getTravel_name() {
            return travel_name;
        }

        public String getTravel_phone() {
            return travel_phone;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_nick() {
            return user_nick;
        }

        public String getUser_phone() {
            return user_phone;
        }
    }
}
