/*
 * Holds a status string, a desc string and a list of RowsEntity records that tie a route to its
 * scenery entries, each a flat set of string fields plus one Boolean. Values pass through setters
 * and getters unchanged, with no checks or conversion, so unset fields read back as null.
 */
package com.selvino.igentuan.model;

import java.io.Serializable;
import java.util.List;

/**
 * Only the nested RowsEntity implements Serializable; this outer class does not, so a whole
 * instance with its list cannot go through Java serialization, while single rows can.
 */
public class TeamStrokeDetail {

    private String desc;
    private String status;

    /**
     * create_date : 创建时间
     * last_update_date : 最后修改时间
     * route_desc_id : 行程描述编号
     * route_id : 路线编号
     * route_name : 路线名称
     * scenery_app_delflag : 景点应用删除标识
     * scenery_name : 景点名称
     * scenery_photo : 景点相片
     * scenery_time : 景点停留时间
     * status : 行程描述状态
     * user_nick : 用户昵称
     */

    private List<RowsEntity> rows;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The list is kept by reference, not copied, so the caller and getRows share one list, and
     * null stays null.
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
     * release_time and canEdit have no entry in the key list above; the other fields match it name
     * for name.
     */
    public static class RowsEntity implements Serializable {
        private String create_date;
        private String last_update_date;
        private String release_time;
        private String route_desc_id;
        private String route_id;
        private String route_name;
        /**
         * Held as the raw flag string; nothing here interprets it.
         */
        private String scenery_app_delflag;
        private String scenery_name;
        private String scenery_photo;
        /**
         * scenery_time is stored as text, so any arithmetic on the stay time needs the caller to
         * parse it and handle null or non-numeric values.
         */
        private String scenery_time;
        private String status;
        private String user_nick;
        /**
         * A boxed Boolean with no initial value, so it starts as null; unboxing it into a boolean
         * before setCanEdit runs throws NullPointerException, while
         * Boolean.TRUE.equals(getCanEdit()) avoids that.
         */
        private Boolean canEdit;

        public Boolean getCanEdit() {
            return canEdit;
        }

        public void setCanEdit(Boolean canEdit) {
            this.canEdit = canEdit;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setLast_update_date(String last_update_date) {
            this.last_update_date = last_update_date;
        }

        public void setRelease_time(String release_time) {
            this.release_time = release_time;
        }

        public void setRoute_desc_id(String route_desc_id) {
            this.route_desc_id = route_desc_id;
        }

        public void setRoute_id(String route_id) {
            this.route_id = route_id;
        }

        public void setRoute_name(String route_name) {
            this.route_name = route_name;
        }

        public void setScenery_app_delflag(String scenery_app_delflag) {
            this.scenery_app_delflag = scenery_app_delflag;
        }

        public void setScenery_name(String scenery_name) {
            this.scenery_name = scenery_name;
        }

        public void setScenery_photo(String scenery_photo) {
            this.scenery_photo = scenery_photo;
        }

        public void setScenery_time(String scenery_time) {
            this.scenery_time = scenery_time;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUser_nick(String user_nick) {
            this.user_nick = user_nick;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getLast_update_date() {
            return last_update_date;
        }

        public String getRelease_time() {
            return release_time;
        }

        public String getRoute_desc_id() {
            return route_desc_id;
        }

        public String getRoute_id() {
            return route_id;
        }

        public String getRoute_name() {
            return route_name;
        }

        public String getScenery_app_delflag() {
            return scenery_app_delflag;
        }

        public String getScenery_name() {
            return scenery_name;
        }

        public String getScenery_photo() {
            return scenery_photo;
        }

        public String getScenery_time() {
            return scenery_time;
        }

        public String getStatus() {
            return status;
        }

        public String getUser_nick() {
            return user_nick;
        }
    }
}
