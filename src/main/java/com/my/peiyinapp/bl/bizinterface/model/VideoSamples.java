/*
 * Holds a page of video sample items with a status and a descinfo string. ItemsBean describes each
 * entry: ids, title, type, anchor details, cover, icon and video URLs, and two untyped style
 * fields. Getters hand back fields directly, so the list from getItems is the same object the
 * holder keeps, and it stays null until setItems is called.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

public class VideoSamples {

    private String descinfo;
    private String status;
    private List<ItemsBean> items;

    public String getDescinfo() {
        return descinfo;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the held list itself, so callers that add or remove entries change this holder's
     * contents, and callers must check for null.
     */
    public List<ItemsBean> getItems() {
        return items;
    }
    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One sample entry of plain fields with no logic; stylename and style are declared as Object,
     * so their runtime type depends on what was assigned.
     */
    public static class ItemsBean {
        private String id;
        private String title;
        private String type;
        private String anchorid;
        /**
         * Typed as Object, unlike the string fields around it, so a caller must check the runtime
         * type before casting.
         */
        private Object stylename;
        /**
         * Also an untyped Object, handled the same way as stylename.
         */
        private Object style;
        private String anchorname;
        private String corverurl;
        private String iconurl;
        private String videourl;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getAnchorid() {
            return anchorid;
        }

        public Object getStylename() {
            return stylename;
        }

        public Object getStyle() {
            return style;
        }

        public String getAnchorname() {
            return anchorname;
        }

        public String getCorverurl() {
            return corverurl;
        }

        public String getIconurl() {
            return iconurl;
        }

        public String getVideourl() {
            return videourl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setAnchorid(String anchorid) {
            this.anchorid = anchorid;
        }

        public void setStylename(Object stylename) {
            this.stylename = stylename;
        }

        public void setStyle(Object style) {
            this.style = style;
        }

        public void setAnchorname(String anchorname) {
            this.anchorname = anchorname;
        }

        public void setCorverurl(String corverurl) {
            this.corverurl = corverurl;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }
    }
}
