/*
 * Holds a desc string, a status string, a top-level sessionid and a ResultInfosEntity with a
 * user's account, role and profile fields. Every field except resultInfos is a String passed
 * through a plain setter and getter with no parsing, checking or defaults, so any field never set
 * reads back as null. The nested record repeats sessionid and status as its own fields, and
 * nothing here keeps the two levels in step.
 */
package com.selvino.igentuan.model;

/**
 * Neither this class nor ResultInfosEntity implements Serializable, unlike UserDetail.InfosEntity,
 * so this record cannot go through Java serialization as declared.
 */
public class UserInfo {

    private String desc;
    /**
     * address : 地址
     * certi_photo : 认证相片
     * cost : 积分
     * easemob_groupid : 环信群组编号
     * group_code : 组编号
     * handle_status : 状态
     * identity : 身份
     * ip : ip地址
     * my_order_num : 我的订单数量
     * my_stock_num : 我的库存数量
     * photo : 头像
     * role_code : 角色编码
     * role_id : 角色编号
     * role_name : 角色名称
     * sessionid : 用户对话
     * sex : 性别
     * status : 状态
     * travel_phone : 导游证电话
     * user_code : 用户编码
     * user_id : 用户编号
     * user_login_name : 用户登录名
     * user_login_pwd : 密码
     * user_name : 用户名称
     * user_nick : 用户昵称
     * user_phone : 用户电话
     * user_type : 用户类型
     */

    private ResultInfosEntity resultInfos;
    /**
     * Independent of ResultInfosEntity.sessionid; setting one leaves the other unchanged, so code
     * that needs a session value must pick which field it reads.
     */
    private String sessionid;
    /**
     * Separate from ResultInfosEntity.status as well; the two are distinct fields and may hold
     * different values.
     */
    private String status;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Stores the record by reference; getResultInfos returns it as is, or null before this setter
     * runs, so callers check for null before reading account fields.
     */
    public void setResultInfos(ResultInfosEntity resultInfos) {
        this.resultInfos = resultInfos;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public ResultInfosEntity getResultInfos() {
        return resultInfos;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Field names follow the key list above except certi_remark, certi_result and travel_name,
     * which the list does not mention.
     */
    public static class ResultInfosEntity {
        private String address;
        private String certi_photo;
        private String certi_remark;
        /**
         * certi_result is raw text; nothing here maps it to an outcome, so compare it as a string.
         */
        private String certi_result;
        private String cost;
        /**
         * Kept as an opaque string, with no format check.
         */
        private String easemob_groupid;
        private String group_code;
        /**
         * handle_status and status are two separate values held as text; neither setter changes
         * the other.
         */
        private String handle_status;
        private String identity;
        /**
         * ip is stored as text with no address parsing or checks.
         */
        private String ip;
        /**
         * my_order_num, my_stock_num and cost are number-like values kept as strings, so "10"
         * sorts before "9" unless parsed, and parsing null or blank text throws
         * NumberFormatException.
         */
        private String my_order_num;
        private String my_stock_num;
        private String photo;
        /**
         * role_code, role_id and role_name are three independent strings; nothing ties them
         * together, so updating one leaves the others as they were.
         */
        private String role_code;
        private String role_id;
        private String role_name;
        private String sessionid;
        /**
         * sex is an unconstrained string; its coding is not defined here.
         */
        private String sex;
        private String status;
        private String travel_name;
        private String travel_phone;
        private String user_code;
        private String user_id;
        private String user_login_name;
        /**
         * Holds the value exactly as passed in; getUser_login_pwd returns it unchanged, with no
         * masking.
         */
        private String user_login_pwd;
        private String user_name;
        private String user_nick;
        private String user_phone;
        /**
         * user_type and identity are separate free-text fields; no enum limits either.
         */
        private String user_type;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCerti_photo(String certi_photo) {
            this.certi_photo = certi_photo;
        }

        public void setCerti_remark(String certi_remark) {
            this.certi_remark = certi_remark;
        }

        public void setCerti_result(String certi_result) {
            this.certi_result = certi_result;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public void setEasemob_groupid(String easemob_groupid) {
            this.easemob_groupid = easemob_groupid;
        }

        public void setGroup_code(String group_code) {
            this.group_code = group_code;
        }

        public void setHandle_status(String handle_status) {
            this.handle_status = handle_status;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public void setIp(String ip) {
            this.ip = ip;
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

        public void setRole_code(String role_code) {
            this.role_code = role_code;
        }

        public void setRole_id(String role_id) {
            this.role_id = role_id;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }

        /**
         * Writes only this nested field; the outer UserInfo.sessionid is not touched.
         */
        public void setSessionid(String sessionid) {
            this.sessionid = sessionid;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        /**
         * Sets the nested status only; UserInfo.status keeps its own value.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public void setTravel_name(String travel_name) {
            this.travel_name = travel_name;
        }

        public void setTravel_phone(String travel_phone) {
            this.travel_phone = travel_phone;
        }

        public void setUser_code(String user_code) {
            this.user_code = user_code;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_login_name(String user_login_name) {
            this.user_login_name = user_login_name;
        }

        public void setUser_login_pwd(String user_login_pwd) {
            this.user_login_pwd = user_login_pwd;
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

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public String getAddress() {
            return address;
        }

        public String getCerti_photo() {
            return certi_photo;
        }

        public String getCerti_remark() {
            return certi_remark;
        }

        public String getCerti_result() {
            return certi_result;
        }

        public String getCost() {
            return cost;
        }

        public String getEasemob_groupid() {
            return easemob_groupid;
        }

        public String getGroup_code() {
            return group_code;
        }

        public String getHandle_status() {
            return handle_status;
        }

        public String getIdentity() {
            return identity;
        }

        public String getIp() {
            return ip;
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

        public String getRole_code() {
            return role_code;
        }

        public String getRole_id() {
            return role_id;
        }

        public String getRole_name() {
            return role_name;
        }

        public String getSessionid() {
            return sessionid;
        }

        public String getSex() {
            return sex;
        }

        public String getStatus() {
            return status;
        }

        public String getTravel_name() {
            return travel_name;
        }

        public String getTravel_phone() {
            return travel_phone;
        }

        public String getUser_code() {
            return user_code;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_login_name() {
            return user_login_name;
        }

        public String getUser_login_pwd() {
            return user_login_pwd;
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

        public String getUser_type() {
            return user_type;
        }
    }
}
