package com.my.peiyinapp.bl.bizinterface.model;

/**
 * One points record (cmd 10093): what it was for, the amount and when.
 */
public class Record {
    private String desc;
    private int quantity;
    private String timeformat;
    private String flag;

    public String getDesc() {
        return desc;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getTimeformat() {
        return timeformat;
    }
}
