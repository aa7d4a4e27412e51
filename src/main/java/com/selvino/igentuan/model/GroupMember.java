/*
 * Describes one group and its members in a single flat object, rather than the status, description
 * and rows layout of its siblings. Group ids, code, name, notice, member count, a user id, status
 * and description sit directly on it, and the members sit in groupMemberList. Each member entry
 * holds 14 String fields covering ids, a code, name, nickname, phone, photo, identity, two group
 * flags, status and dates. Both the outer type and the entry type implement Serializable, so the
 * whole object graph can be written in one go when its list allows it.
 */
package com.selvino.igentuan.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing a GroupMember succeeds only if the List passed to setGroupMemberList is itself
 * serializable, as ArrayList is; a non-serializable List implementation makes writeObject throw
 * NotSerializableException.
 */
public class GroupMember implements Serializable {

    private String desc;
    private String easemob_groupid;
    private String group_code;
    private String group_id;
    private String group_name;
    private String group_notice;
    private String group_num;
    private String status;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEasemob_groupid(String easemob_groupid) {
        this.easemob_groupid = easemob_groupid;
    }

    public void setGroup_code(String group_code) {
        this.group_code = group_code;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setGroup_notice(String group_notice) {
        this.group_notice = group_notice;
    }

    public void setGroup_num(String group_num) {
        this.group_num = group_num;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Despite the parameter name, this takes a whole list of entries, not a single entity; it
     * stores the list by reference, and the field stays null until this is called.
     */
    public void setGroupMemberList(List<GroupMemberListEntity> groupMemberListEntity) {
        this.groupMemberList = groupMemberListEntity;
    }

    /**
     * These fields are declared after the setters that write them; the position has no effect,
     * since field order matters only among initializers and neither field has one.
     */
    private String user_id;
    private List<GroupMemberListEntity> groupMemberList;

    public String getDesc() {
        return desc;
    }

    public String getEasemob_groupid() {
        return easemob_groupid;
    }

    public String getGroup_code() {
        return group_code;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getGroup_notice() {
        return group_notice;
    }

    public String getGroup_num() {
        return group_num;
    }

    public String getStatus() {
        return status;
    }

    public String getUser_id() {
        return user_id;
    }

    public List<GroupMemberListEntity> getGroupMemberList() {
        return groupMemberList;
    }



    /**
     * Each entry repeats group_code from the outer object, but nothing keeps the two in step, so a
     * caller must set them consistently itself.
     */
    public static class GroupMemberListEntity implements Serializable {
        private String at_group_flag;
        private String id;
        private String create_date;
        private String group_code;
        private String last_update_date;
        private String user_code;
        private String user_id;
        private String photo;
        private String identity;
        private String status;
        private String in_group_flag;
        private String user_phone;
        private String user_nick;
        /**
         * user_name and user_nick are separate fields with separate accessors; neither is ever
         * filled from the other.
         */
        private String user_name;


        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setAt_group_flag(String at_group_flag) {
            this.at_group_flag = at_group_flag;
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

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        /**
         * The flag is stored as text; nothing here restricts its values or ties it to
         * at_group_flag.
         */
        public void setIn_group_flag(String in_group_flag) {
            this.in_group_flag = in_group_flag;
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

        public void setUser_code(String user_code) {
            this.user_code = user_code;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_nick(String user_nick) {
            this.user_nick = user_nick;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        public String getAt_group_flag() {
            return at_group_flag;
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

        public String getIdentity() {
            return identity;
        }

        public String getIn_group_flag() {
            return in_group_flag;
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

        public String getUser_code() {
            return user_code;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nick() {
            return user_nick;
        }

        public String getUser_phone() {
            return user_phone;
        }
    }
}
