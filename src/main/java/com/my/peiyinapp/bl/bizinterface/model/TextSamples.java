/*
 * Holds the text-sample list as items, each a read-only sample with its id, category type, title
 * and body text, plus an anchor id and a music name.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

/**
 * Text sample list reply (items).
 */
public class TextSamples {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Replaces the whole list with the given one, without copying it.
     */
    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /** One sample. */
    public static class ItemsBean {
        private String id;
        private String type;
        private String title;
        private String text;
        /**
         * An anchor id kept alongside the sample; it may be null when the reply leaves it out.
         */
        private String anchorid;
        /**
         * A music name given as text; it may be null when the reply leaves it out.
         */
        private String bgname;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getAnchorid() {
            return anchorid;
        }

        public String getBgname() {
            return bgname;
        }
    }
}
