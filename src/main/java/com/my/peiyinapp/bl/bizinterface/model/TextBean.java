/*
 * Simple item record with five constructors, each filling a different subset of fields. The fields
 * a constructor does not set keep their defaults, 0 for numbers and null for strings.
 */
package com.my.peiyinapp.bl.bizinterface.model;

public class TextBean {
  public int image;
  public int id;
  public String title;
  public int imgId;
  public float radio;
  public String resolution;
  public String text;
  public float time;

  public TextBean() {
  }

  /**
   * Sets id, title and image only; imgId, radio and the strings stay at their defaults.
   */
  public TextBean(int id, String title, int image) {
    this.id = id;
    this.title = title;
    this.image = image;
  }

  public TextBean(int id, String title) {
    this.id = id;
    this.title = title;
  }

  /**
   * Fills the ratio and resolution fields along with id, title and imgId; image, text and time
   * stay unset.
   */
  public TextBean(int id, String title, int imgId, float radio, String resolution) {
    this.id = id;
    this.title = title;
    this.imgId = imgId;
    this.radio = radio;
    this.resolution = resolution;
  }

  /**
   * Takes title before text, an order different from the other constructors' leading id.
   */
  public TextBean(String title, String text, int id, int imgId) {
    this.text = text;
    this.title = title;
    this.id = id;
    this.imgId = imgId;
  }
}
