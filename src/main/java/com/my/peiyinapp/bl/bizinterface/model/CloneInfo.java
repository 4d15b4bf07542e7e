/*
 * Serializable record of a cloned voice entry whose times are longs while its other counts and
 * states are kept as strings.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;

public class CloneInfo implements Serializable {
  public long createTime;
  public String headShot;
  public String demoUrl;
  public String speakerId;
  public String introduction;
  public String delayDay;
  public String monthTextsize;
  public String id;
  public String name;
  public String textsize;
  public String userId;
  public String availableTrainingTimes;
  public long endtime;
  public String timbreState;
}
