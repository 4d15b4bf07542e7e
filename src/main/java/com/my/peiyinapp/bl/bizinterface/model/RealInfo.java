package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;

/**
 * A real-person dubbing order: the anchor and sample chosen, the text, music and video, the price
 * parts and the order and result state. ID is the local row of {@code OrderDatabase}; id is the
 * server's order id.
 */
public class RealInfo implements Serializable {
    public int ID;
    public String id;
    public String anchorid;
    public String anchorname;
    public String anchorPic;
    public String anchorprice;
    public String samplename;
    public String sampleurl;
    public String text;
    public String textlength;
    public String title;
    public String note;
    public String telephone;
    public String bgmname;
    public String bgmurl;
    public String videourl;
    public String fee;
    public String paid;
    public String giftcard;
    public String isaudition;
    public String auditionurl;
    public String status;
    public String out_trade_no;
    public String originTradeNo;
    public String resulturl;
    public String shareUrl;
    public String duration;
    public String mp3worksName;
}
