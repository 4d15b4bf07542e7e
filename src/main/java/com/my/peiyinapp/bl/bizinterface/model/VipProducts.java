/*
 * Describes one product on sale as read-only fields, with no setters. Being Serializable, it can
 * be passed to another screen in an Intent.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;

/**
 * A product on sale (cmd 10201): VIP plans and points packs.
 */
public class VipProducts implements Serializable {
    private String productid;
    /**
     * Has no getter, so nothing outside this class can read it.
     */
    private String producttype;
    private String productname;
    private String title;
    private String realprice;
    /**
     * A boxed Float, unlike the text realprice, so it is null when the reply omits it; unboxing it
     * without a null check throws.
     */
    private Float orginalprice;
    private String firstpromoteprice;
    /**
     * A boxed Integer that can be null; guard before comparing it with an int.
     */
    private Integer issubscribe;
    /**
     * The counts here and in sellquantity are text, so parse them before doing arithmetic.
     */
    private String quantity;
    private String sellquantity;

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    public String getTitle() {
        return title;
    }

    public String getRealprice() {
        return realprice;
    }

    public Float getOrginalprice() {
        return orginalprice;
    }

    public String getFirstpromoteprice() {
        return firstpromoteprice;
    }

    public Integer getIssubscribe() {
        return issubscribe;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSellquantity() {
        return sellquantity;
    }
}
