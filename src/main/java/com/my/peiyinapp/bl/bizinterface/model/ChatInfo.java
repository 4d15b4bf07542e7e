/*
 * Response holder that can nest itself through data, carrying code and message text, question and
 * answer strings, and two string lists.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

public class ChatInfo {
  public ChatInfo data;
  public List<String> results;
  public String code;
  public String msg;
  public String question;
  public String answer;
  public String id;
  public String message;
  public List<String> illegalTexts;
}
