/*
 * Serializable group of four counter strings, used as list items in PowerData.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;

public class PointInfo implements Serializable {
  public String oil;
  public String sellgroup;
  public String remainingfree;
  public String remainingquantity;
}
