/*
 * Represents a reply holding a status, a description and a list of rows. Each row has a title, an
 * intro, a description, an id, a record status and create and update dates, all as Strings stored
 * as given. The outer list is null until setRows is called, and only the rows implement
 * Serializable.
 */
package com.selvino.igentuan.model;

import java.io.Serializable;
import java.util.List;

public class MyMoreInfo {

    private String status;
    private String desc;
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
     * A row can be written with Java serialization because all seven fields are Strings; adding a
     * field of a non-serializable type would make it throw NotSerializableException.
     */
    public static class RowsEntity implements Serializable {


        private String ab_desc;
        private String ab_intro;
        private String id;
        private String create_date;
        private String last_update_date;
        private String status;
        private String ab_title;

        /**
         * Intro and description are separate fields, and neither setter touches the other, so each
         * must be set on its own.
         */
        public void setAb_desc(String ab_desc) {
            this.ab_desc = ab_desc;
        }

        public void setAb_intro(String ab_intro) {
            this.ab_intro = ab_intro;
        }

        public void setAb_title(String ab_title) {
            this.ab_title = ab_title;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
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

        public String getAb_desc() {
            return ab_desc;
        }

        public String getAb_intro() {
            return ab_intro;
        }

        public String getAb_title() {
            return ab_title;
        }

        public String getCreate_date() {
            return create_date;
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
    }
}
