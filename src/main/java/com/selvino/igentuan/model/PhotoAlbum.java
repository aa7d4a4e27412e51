/*
 * Models two levels of nesting. The wrapper carries a status, a description and album rows, and
 * each album row carries its own list of route-description entries, which also hold an album_id
 * field. Every value is a string or a list, and the accessors store and return it unchanged.
 * Nothing here checks that a child's album_id matches the album_id of the row that contains it, or
 * that album_size agrees with the list length.
 */
package com.selvino.igentuan.model;

import java.util.List;

public class PhotoAlbum {

    private String desc;
    private String status;

    /**
     * The getter returns the very list passed to the setter, so outside changes show through here.
     * It is null until set.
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
        private String album_desc;
        private String album_id;
        /**
         * album_size and size are separate fields, so setting one does not update the other.
         */
        private String album_size;
        private String album_title;
        private String create_date;
        private String last_update_date;
        private String show_photo;
        private String size;
        private String status;
        /**
         * A nested list that is null until setRouteDescList is called, so code that loops over a
         * row's entries must handle null. It is shared by reference in the same way as the outer
         * rows.
         */
        private List<RouteDescListEntity> routeDescList;

        public void setAlbum_desc(String album_desc) {
            this.album_desc = album_desc;
        }

        public void setAlbum_id(String album_id) {
            this.album_id = album_id;
        }

        public void setAlbum_size(String album_size) {
            this.album_size = album_size;
        }

        public void setAlbum_title(String album_title) {
            this.album_title = album_title;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setLast_update_date(String last_update_date) {
            this.last_update_date = last_update_date;
        }

        public void setShow_photo(String show_photo) {
            this.show_photo = show_photo;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setRouteDescList(List<RouteDescListEntity> routeDescList) {
            this.routeDescList = routeDescList;
        }

        public String getAlbum_desc() {
            return album_desc;
        }

        public String getAlbum_id() {
            return album_id;
        }

        public String getAlbum_size() {
            return album_size;
        }

        public String getAlbum_title() {
            return album_title;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getLast_update_date() {
            return last_update_date;
        }

        public String getShow_photo() {
            return show_photo;
        }

        public String getSize() {
            return size;
        }

        public String getStatus() {
            return status;
        }

        public List<RouteDescListEntity> getRouteDescList() {
            return routeDescList;
        }

        /**
         * A static nested class, so entries can be created without an album row instance. Apart
         * from the album_id value they carry, nothing links them to their parent.
         */
        public static class RouteDescListEntity {
            private String album_id;
            private String create_date;
            private String id;
            private String last_update_date;
            /**
             * page_num and price are strings, so convert them before sorting or comparing; as
             * text, "10" orders before "9".
             */
            private String page_num;
            private String price;
            private String status;

            public void setAlbum_id(String album_id) {
                this.album_id = album_id;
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

            public void setPage_num(String page_num) {
                this.page_num = page_num;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getAlbum_id() {
                return album_id;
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

            public String getPage_num() {
                return page_num;
            }

            public String getPrice() {
                return price;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
