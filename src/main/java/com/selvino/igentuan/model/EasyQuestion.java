/*
 * Models a reply holding a status, a description and a list of question rows. Each row has a
 * title, a description, an answer, the asker's id and nickname, a record status, and create and
 * update dates. All row values are plain Strings stored as given, with no parsing or checks, and
 * the outer list stays null until setRows is called. Only the row type is Serializable, so single
 * questions can be handed on through Java serialization.
 */
package com.selvino.igentuan.model;

import java.io.Serializable;
import java.util.List;

public class EasyQuestion {

    private String status;
    private String desc;
    private List<RowsEntity> rows;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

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
     * Each field is a String, which lets default Java serialization write a row; a field of a
     * non-serializable type would make it throw NotSerializableException.
     */
    public static class RowsEntity implements Serializable {

        private String create_date;
        private String id;
        private String status;
        private String last_update_date;
        private String question_title;
        private String user_nick;
        private String question_answer;
        private String user_id;
        private String question_desc;

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setLast_update_date(String last_update_date) {
            this.last_update_date = last_update_date;
        }

        public void setQuestion_title(String question_title) {
            this.question_title = question_title;
        }

        public void setUser_nick(String user_nick) {
            this.user_nick = user_nick;
        }

        /**
         * The answer is stored as given; a null here is kept and returned by getQuestion_answer
         * unchanged.
         */
        public void setQuestion_answer(String question_answer) {
            this.question_answer = question_answer;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setQuestion_desc(String question_desc) {
            this.question_desc = question_desc;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getLast_update_date() {
            return last_update_date;
        }

        public String getQuestion_title() {
            return question_title;
        }

        public String getUser_nick() {
            return user_nick;
        }

        public String getQuestion_answer() {
            return question_answer;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getQuestion_desc() {
            return question_desc;
        }
    }
}
