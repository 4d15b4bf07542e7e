/*
 * Holds the record-sample list as items, each sample carrying an id, category type, title, size
 * text and audio address, all read-only except the list itself.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

/**
 * Record sample list reply (items).
 */
public class RecordSamples {

    /**
     * Null until a parser or setItems fills it, so callers should check before iterating.
     */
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
        /**
         * The size is kept as text rather than a number.
         */
        private String size;
        private String url;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }
    }
}
