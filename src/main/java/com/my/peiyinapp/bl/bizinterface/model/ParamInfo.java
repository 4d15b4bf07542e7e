/*
 * Request parameters gathered in one mutable object, covering audio timing and text settings,
 * profile and contact fields, login fields and a list of conditions. Unset strings stay null,
 * intensity stays 0 and isSecProduce stays false until assigned.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

public class ParamInfo {
  /**
   * Explicitly false, which is also the default for a boolean field.
   */
  public boolean isSecProduce = false;
  public String loopTime;//连播时间
  public String content;
  public String audioUrl;
  public String text;
  public String changeType;
  public String textInterval;
  public String beforeTextTime;
  public String afterTextTime;
  public String photo;

  public String name;
  public String email;
  public String telephone;
  public String sex;
  /**
   * An int, so an unset value reads as 0, not null like the string fields.
   */
  public int intensity;

  public String weixin;
  public String qq;

  public String authpassword;
  public String authtype;
  public String authunionid;
  public String authname;
  public String isSrt;

  public List<String> conditions;
}
