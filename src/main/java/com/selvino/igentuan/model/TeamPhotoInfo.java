/*
 * Holds a status, a description and a list of team photo rows. Each row keeps an id, two photo
 * fields, a group code, user id and nick, a status and dates as strings. Only the row class
 * implements Serializable, so single rows can be passed where a Serializable is needed but the
 * wrapper cannot.
 */
package com.selvino.igentuan.model;

import java.io.Serializable;
import java.util.List;

public class TeamPhotoInfo {

    private String desc;
    private String status;

    /**
     * The setter and getter share one list reference, and it is null until setRows runs.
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
     * Every field is a String, so default Java serialization covers the whole row. Without an
     * explicit serialVersionUID, the JVM derives one from the class shape, so changing its members
     * breaks reading of rows serialized earlier.
     */
    public static class RowsEntity implements Serializable {
        /**
         * Separate from photo; setting either one leaves the other unchanged.
         */
        private String beauty_photo;
        private String create_date;
        private String group_code;
        private String id;
        private String last_update_date;
        private String photo;
        private String status;
        private String user_id;
        private String user_nick;

        public void setBeauty_photo(String beauty_photo) {
            this.beauty_photo = beauty_photo;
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

        public void setPhoto(String photo) {
            this.photo = photo;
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

        public String getBeauty_photo() {
            return beauty_photo;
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

        public String getPhoto() {
            return photo;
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
