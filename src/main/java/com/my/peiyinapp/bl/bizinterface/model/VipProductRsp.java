package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

/**
 * Reply of the product list request (cmd 10201).
 */
public class VipProductRsp {
    private String code;
    private String msg;
    private List<VipProducts> data;

    public List<VipProducts> getData() {
        return data;
    }
}
