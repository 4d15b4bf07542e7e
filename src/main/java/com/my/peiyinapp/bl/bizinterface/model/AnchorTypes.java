package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

/**
 * Anchor categories (cmd 1102, asset type.data, real-person types 1083).
 */
public class AnchorTypes {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /** One category; tag marks the anchors that belong to it. */
    public static class ItemsBean {
        private String id;
        private String name;
        private String tag;
        private String type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTag() {
            return tag;
        }

        public String getType() {
            return type;
        }
    }
}
