/*
 * Models the online background-music reply as two levels: a status and a list of named groups,
 * each holding downloadable music items. No field has a setter or constructor, so every value
 * stays null unless something fills the private fields by reflection, as a JSON mapper does.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

/**
 * Online background music (cmd 1018): groups of music items.
 */
public class BgMusics {
    private String status;
    private List<ItemsBean> items;

    public String getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /** One group of music. */
    public static class ItemsBean {
        private String name;
        private List<ItemBean> item;

        public String getName() {
            return name;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        /** One piece of music to download. */
        public static class ItemBean {
            private String id;
            private String name;
            private String url;
            /**
             * The size arrives as text, not a number, so parse it before comparing or adding
             * sizes.
             */
            private String size;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            /**
             * The address to download the music from; it may be null if the reply left it out.
             */
            public String getUrl() {
                return url;
            }

            public String getSize() {
                return size;
            }
        }
    }
}
