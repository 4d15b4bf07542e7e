/*
 * Holds one favourite anchor as three plain text properties set and read through getters and
 * setters, with no checks, so each stays null until its setter is called.
 */
package com.my.peiyinapp.bl.bizinterface.model;

/**
 * A favourite anchor (stored by CollectionDao).
 */
public class AnchorCollectionBean {
    private String anchorId;
    private String name;
    private String type;

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
