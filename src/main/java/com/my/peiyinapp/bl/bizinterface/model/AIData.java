/*
 * Holds public string fields for usage counts, limits, a user id and a time, with no behaviour of
 * its own.
 */
package com.my.peiyinapp.bl.bizinterface.model;

public class AIData {
  public String ainum;
  public String ailimit;
  public String userid;
  public String time;
  public String seniornum;
  public String originalnum;
  public String seniorlimit;
  public String originallimit;
}
