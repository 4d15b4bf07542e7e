package com.my.peiyinapp.bl.bizinterface.model;

/**
 * Character quota (cmd 1042): free and VIP sizes and what has been used of them.
 */
public class ConsumeInfo {
    public String status;
    public String descinfo;
    public String freetextsize;
    public String freetextnum;
    public String viptextsize;
    public String viptextnum;
}
