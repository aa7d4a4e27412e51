/*
 * Wraps a status, a description and a list of rows, each pairing a user id with a nickname, all as
 * Strings. RowsEntity does not implement Serializable, so writing a row with Java serialization
 * throws NotSerializableException.
 */
package com.selvino.igentuan.model;

import java.util.List;

public class GameUserNick {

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

    public static class RowsEntity {

        private String user_id;
        private String user_nick;

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_nick(String user_nick) {
            this.user_nick = user_nick;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nick() {
            return user_nick;
        }
    }
}
