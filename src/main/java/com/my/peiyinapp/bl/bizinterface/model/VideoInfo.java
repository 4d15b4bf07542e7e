/*
 * Serializable pair of an MP4 and an MP3 URL string.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;

public class VideoInfo implements Serializable {
  public String mp4Url;
  public String mp3Url;
}
