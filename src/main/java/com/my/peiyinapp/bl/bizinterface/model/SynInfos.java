/*
 * Holds the result of a synthesis job: task id, several audio, subtitle and lyric URLs or paths,
 * and frame progress counters. totalFrame and totalFrames are separate fields, each 0 until set.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

public class SynInfos {
  public String mixUrl;
  public List<String> serverUri;
  public String srtUrl;
  public String ossLrcUrl;
  public String ossMp3Url;
  public String lrcUrl;
  public String taskId;
  public String rawMp3Url;
  public String currentMp3Url;
  public int currentFrame;
  public int totalFrame;
  public String intactRawUrl;
  public String aigcPath;
  public String intactOssUrl;
  public String aigcSrtPath;
  public int totalFrames;
  public String aigcMp3Path;
  public String aigcSrt;
}
