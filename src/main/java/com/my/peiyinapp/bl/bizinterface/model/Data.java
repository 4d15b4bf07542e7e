/*
 * One class reused for several nested shapes: header, payload, flash_result and sentences all hold
 * further Data objects. It also carries lists of other model types and scalar fields. Any field a
 * given use does not fill stays null, or 0 for the numeric ones.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

public class Data {
  public String Appkey;
  public String authorization;
  public AIData ai;
  public String code;
  public List<RealInfo> order;
  public String descinfo;
  public String status;
  public List<CloudDetails> data;
  public List<Data> sentences;
  public List<ChargeInfo> product;
  public String message;
  public Data header;
  public Data payload;
  public Data flash_result;
  public String text;
  public long ExpireTime;
  public String timestamp;
  public int index;
  public int time;
  public int begin_time;
  public String SessionId;
  public String Token;
  public String name;
  public String msg;
  public String result;
}
