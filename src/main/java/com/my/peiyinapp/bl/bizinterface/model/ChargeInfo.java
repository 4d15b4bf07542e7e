package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;

/**
 * A character or VIP pack on the charge page (cmd 1124).
 */
public class ChargeInfo implements Serializable {
    public String id;
    public String title;
    public String price;
    public String promotionPrice;
}
