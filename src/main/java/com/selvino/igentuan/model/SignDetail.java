/*
 * Holds one page of sign rows together with paging counters, a status and a description. The
 * counters cur_page, total_page, remain_page, start_num, end_num and total are strings, so any
 * paging logic must parse them first. Nothing here keeps them consistent with each other or with
 * rows.size(). Each row holds gathering, reminder, sign and user fields as strings, plus two
 * Boolean flags that start false.
 */
package com.selvino.igentuan.model;

import java.util.List;

public class SignDetail {


    /**
     * Compared as text, "10".compareTo("9") is negative, so a check such as whether cur_page has
     * reached total_page must compare parsed ints, not strings.
     */
    private String cur_page;
    private String desc;
    private String end_num;
    private String remain_page;
    private String start_num;
    private String status;
    private String total;
    private String total_page;

    /**
     * The same list object is shared with whoever called setRows; it is null until then.
     */
    private List<RowsEntity> rows;

    public void setCur_page(String cur_page) {
        this.cur_page = cur_page;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnd_num(String end_num) {
        this.end_num = end_num;
    }

    public void setRemain_page(String remain_page) {
        this.remain_page = remain_page;
    }

    public void setStart_num(String start_num) {
        this.start_num = start_num;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setTotal_page(String total_page) {
        this.total_page = total_page;
    }

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public String getCur_page() {
        return cur_page;
    }

    public String getDesc() {
        return desc;
    }

    public String getEnd_num() {
        return end_num;
    }

    public String getRemain_page() {
        return remain_page;
    }

    public String getStart_num() {
        return start_num;
    }

    public String getStatus() {
        return status;
    }

    public String getTotal() {
        return total;
    }

    public String getTotal_page() {
        return total_page;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    public static class RowsEntity {
        private String content;
        private String create_date;
        private String gather_address;
        /**
         * Both times are plain strings with no format enforced here, so scheduling or sorting by
         * them needs parsing by the caller.
         */
        private String gather_time;
        private String group_code;
        private String last_update_date;
        private String photo;
        private String remind_time;
        private String sign_id;
        /**
         * sign_num and total_num are strings. Showing a count such as 3 of 12 means calling
         * Integer.parseInt on each, and a null or non-numeric value makes that throw
         * NumberFormatException.
         */
        private String sign_num;
        private String sign_type;
        private String status;
        private String total_num;
        private String user_id;
        private String user_nick;
        /**
         * Both flags start false and are separate from the sign fields. A null set through either
         * setter is kept, and unboxing it throws NullPointerException.
         */
        private Boolean isChecked=false;
        private Boolean isVisible=false;
        public Boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(Boolean isChecked) {
            this.isChecked = isChecked;
        }

        public Boolean getIsVisible() {
            return isVisible;
        }

        public void setIsVisible(Boolean isVisible) {
            this.isVisible = isVisible;
        }


        public void setContent(String content) {
            this.content = content;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setGather_address(String gather_address) {
            this.gather_address = gather_address;
        }

        public void setGather_time(String gather_time) {
            this.gather_time = gather_time;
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

        public void setRemind_time(String remind_time) {
            this.remind_time = remind_time;
        }

        public void setSign_id(String sign_id) {
            this.sign_id = sign_id;
        }

        public void setSign_num(String sign_num) {
            this.sign_num = sign_num;
        }

        public void setSign_type(String sign_type) {
            this.sign_type = sign_type;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTotal_num(String total_num) {
            this.total_num = total_num;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_nick(String user_nick) {
            this.user_nick = user_nick;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getGather_address() {
            return gather_address;
        }

        public String getGather_time() {
            return gather_time;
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

        public String getRemind_time() {
            return remind_time;
        }

        public String getSign_id() {
            return sign_id;
        }

        public String getSign_num() {
            return sign_num;
        }

        public String getSign_type() {
            return sign_type;
        }

        public String getStatus() {
            return status;
        }

        public String getTotal_num() {
            return total_num;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nick() {
            return user_nick;
        }
    }
}
