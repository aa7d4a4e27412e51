/*
 * Holds a status, a description and a list of question rows. Each row carries question and
 * questionnaire ids, content, choice text, type, status and dates, all as strings. The accessors
 * pass values through without parsing, so any structure inside the choice text, and the meaning of
 * the type value, is left to callers.
 */
package com.selvino.igentuan.model;

import java.util.List;

public class QuestionDetail {

    private String desc;
    private String status;

    /**
     * Shared by reference between the setter and the getter, and null until setRows is called.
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

    public static class RowsEntity {
        private String create_date;
        private String last_update_date;
        /**
         * A single string; if it holds several options, the caller must split them, since nothing
         * here does.
         */
        private String question_choice;
        private String question_content;
        private String question_id;
        /**
         * Text rather than a number or enum, so check it with equals; == compares references and
         * can fail even for equal text.
         */
        private String question_type;
        private String questionnaire_id;
        private String status;

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setLast_update_date(String last_update_date) {
            this.last_update_date = last_update_date;
        }

        public void setQuestion_choice(String question_choice) {
            this.question_choice = question_choice;
        }

        public void setQuestion_content(String question_content) {
            this.question_content = question_content;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public void setQuestion_type(String question_type) {
            this.question_type = question_type;
        }

        public void setQuestionnaire_id(String questionnaire_id) {
            this.questionnaire_id = questionnaire_id;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getLast_update_date() {
            return last_update_date;
        }

        public String getQuestion_choice() {
            return question_choice;
        }

        public String getQuestion_content() {
            return question_content;
        }

        public String getQuestion_id() {
            return question_id;
        }

        public String getQuestion_type() {
            return question_type;
        }

        public String getQuestionnaire_id() {
            return questionnaire_id;
        }

        public String getStatus() {
            return status;
        }
    }
}
