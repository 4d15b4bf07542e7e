/*
 * Serializable record that nests a list of itself in coupo, so one type holds both a wrapper and
 * its items; it keeps end_time and endtime as separate fields.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

public class CouponInfos implements Serializable {
  public List<CouponInfos> coupo;
  public String appid;
  public String desc;
  public String end_time;
  public String endtime;
  public String start_time;
  public String countdown;

  public String id;
  public String price;
  public String status;
  public String valid;
  public String descinfo;
}
