/*
 * Holds the text-sample categories, each a typeId and a display name, filled only by reflection
 * since nothing sets them.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

/**
 * Categories of the TextSamples (items).
 */
public class TextSamplesType {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /** One category. */
    public static class ItemsBean {
        /**
         * Held as text, so compare category ids as strings.
         */
        private String typeId;
        private String name;

        public String getTypeId() {
            return typeId;
        }

        public String getName() {
            return name;
        }
    }
}
