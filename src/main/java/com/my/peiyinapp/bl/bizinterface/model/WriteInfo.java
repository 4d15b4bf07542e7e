/*
 * Serializable record with int id, size and type fields beside string time, title, question and
 * answer text.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;

public class WriteInfo implements Serializable {
  public int ID;
  public String time;
  public int size;
  public String question;
  public String title;
  public int type;
  public String question_title;
  public String answer;
}
