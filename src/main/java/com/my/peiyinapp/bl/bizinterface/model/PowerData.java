/*
 * Serializable status record that nests itself through data and lists PointInfo details beside
 * code and msg strings.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

public class PowerData implements Serializable {
  public PowerData data;
  public String code;
  public String vipstatus;
  public String vipendtime;
  public String coins;
  public String msg;
  public List<PointInfo> numberdetail;
}
