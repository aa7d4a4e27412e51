/*
 * Holds a list of PhotoIntroEntity entries, each pairing an int type with an activity description
 * and an optional sort description. The outer list starts null and is kept by reference when set,
 * so later changes to that list show through getPhoto_intro().
 */
package com.selvino.igentuan.model;

import java.util.List;

public class ActivityItem {

    private List<PhotoIntroEntity> photo_intro;

    public List<PhotoIntroEntity> getPhoto_intro() {
        return photo_intro;
    }

    public void setPhoto_intro(List<PhotoIntroEntity> photo_intro) {
        this.photo_intro = photo_intro;
    }

    public static class PhotoIntroEntity {

        private String sort_desc;
        private int type;
        private String activity_desc;

        /**
         * This is the only constructor, so no entry can be built without a type and a description;
         * sort_desc stays null until setSort_desc is called.
         */
        public PhotoIntroEntity(int type, String activity_desc) {
            this.type = type;
            this.activity_desc = activity_desc;
        }

        public String getActivity_desc() {
            return activity_desc;
        }

        public void setActivity_desc(String activity_desc) {
            this.activity_desc =activity_desc;
        }

        public String getSort_desc() {
            return sort_desc;
        }

        public void setSort_desc(String sort_desc) {
            this.sort_desc = sort_desc;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

    }
}
