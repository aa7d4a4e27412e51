/*
 * Holds a status, a description and a list of questionnaire rows. Each row has an id, a name, a
 * release flag, a status and dates as strings, plus a checked flag that starts false. Values are
 * stored and returned unchanged.
 */
package com.selvino.igentuan.model;

import java.util.List;

public class QuestionInfo {

    private String desc;
    private String status;

    /**
     * The same list reference moves through setRows and getRows, so edits made by a caller show up
     * here. It is null before it is set.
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
        private String questionnaire_id;
        private String questionnaire_name;
        /**
         * A string flag, not a boolean, so test it with equals against the expected text; a null
         * value stays null.
         */
        private String release_flag;
        private String status;
        /**
         * Starts false. As a Boolean it can be set to null, and unboxing that null throws
         * NullPointerException.
         */
        private Boolean isChecked=false;

        public Boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(Boolean isChecked) {
            this.isChecked = isChecked;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setLast_update_date(String last_update_date) {
            this.last_update_date = last_update_date;
        }

        public void setQuestionnaire_id(String questionnaire_id) {
            this.questionnaire_id = questionnaire_id;
        }

        public void setQuestionnaire_name(String questionnaire_name) {
            this.questionnaire_name = questionnaire_name;
        }

        public void setRelease_flag(String release_flag) {
            this.release_flag = release_flag;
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

        public String getQuestionnaire_id() {
            return questionnaire_id;
        }

        public String getQuestionnaire_name() {
            return questionnaire_name;
        }

        public String getRelease_flag() {
            return release_flag;
        }

        public String getStatus() {
            return status;
        }
    }
}
