/*
 * Holds a status string, a desc string and a list of RowsEntity records describing travel entries,
 * where each record carries string fields plus a Boolean selection marker. Setters store and
 * getters return values unchanged, so the class adds no validation and unset strings read back as
 * null.
 */
package com.selvino.igentuan.model;

import java.util.List;

/**
 * Neither this class nor its RowsEntity implements Serializable, so instances cannot go through
 * Java serialization as declared.
 */
public class TravelDetail {

    private String status;
    private String desc;
    /**
     * create_date : 创建时间
     * travel_make_flag : 制定标识
     * travel_intro : 介绍
     * travel_id : 景点id
     * travel_desc_id : 景点描述id
     * status : 景点描述状态
     * last_update_date : 最后修改日期
     * travel_photo : 景点相片
     * travel_model : 景点文件模式
     * travel_name : 景点名称
     */

    private List<RowsEntity> rows;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Keeps the caller's list reference with no copy, so changes made through either reference are
     * visible to both.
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
        /**
         * travel_make_flag is stored as raw text; nothing here maps it to a boolean.
         */
        private String travel_make_flag;
        private String travel_intro;
        private String travel_id;
        private String travel_desc_id;
        private String status;
        private String last_update_date;
        private String travel_photo;
        /**
         * travel_model is an opaque string here; no enum or check limits its values.
         */
        private String travel_model;
        private String travel_name;
        /**
         * Unlike the other fields this one starts at false rather than null, so unboxing it right
         * after construction works; it has no entry in the key list above.
         */
        private Boolean isSelsted=false;

        public Boolean getIsSelsted() {
            return isSelsted;
        }

        /**
         * Passing null replaces the false default, after which unboxing getIsSelsted throws
         * NullPointerException.
         */
        public void setIsSelsted(Boolean isSelsted) {
            this.isSelsted = isSelsted;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setTravel_make_flag(String travel_make_flag) {
            this.travel_make_flag = travel_make_flag;
        }

        public void setTravel_intro(String travel_intro) {
            this.travel_intro = travel_intro;
        }

        public void setTravel_id(String travel_id) {
            this.travel_id = travel_id;
        }

        public void setTravel_desc_id(String travel_desc_id) {
            this.travel_desc_id = travel_desc_id;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setLast_update_date(String last_update_date) {
            this.last_update_date = last_update_date;
        }

        public void setTravel_photo(String travel_photo) {
            this.travel_photo = travel_photo;
        }

        public void setTravel_model(String travel_model) {
            this.travel_model = travel_model;
        }

        public void setTravel_name(String travel_name) {
            this.travel_name = travel_name;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getTravel_make_flag() {
            return travel_make_flag;
        }

        public String getTravel_intro() {
            return travel_intro;
        }

        public String getTravel_id() {
            return travel_id;
        }

        public String getTravel_desc_id() {
            return travel_desc_id;
        }

        public String getStatus() {
            return status;
        }

        public String getLast_update_date() {
            return last_update_date;
        }

        public String getTravel_photo() {
            return travel_photo;
        }

        public String getTravel_model() {
            return travel_model;
        }

        public String getTravel_name() {
            return travel_name;
        }
    }
}
