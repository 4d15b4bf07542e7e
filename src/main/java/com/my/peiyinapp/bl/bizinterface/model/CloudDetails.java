package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;

/**
 * A cloud album or work (share family replies): its review state (ischeck, checkstatus), title,
 * cover, category and owner; as a comment row it also counts replies.
 */
public class CloudDetails implements Serializable {
    public String id;
    public String userid;
    public String title;
    public String descinfo;
    public String iconurl;
    public String type;
    public String typename;
    public String time;
    public String worknum;
    public String status;
    public String ischeck;
    public String checkstatus;
    public int replaynum;
}
