/*
 * Background video entry that derives names and a cache path from its name and uniqueNo.
 * getNameNoExtension cuts the name at its last dot, and the other two builders join uniqueNo with
 * the full or trimmed name.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import com.my.peiyinapp.bl.common.StoragePaths;

public class VideoBackdropBean {
  private String dpi;
  private String localPath;
  private String name;
  private String uniqueNo;
  private String url;

  public String getDpi() {
    return dpi;
  }

  public String getLocalPath() {
    return localPath;
  }

  public String getName() {
    return name;
  }

  /**
   * A null name gives an empty string. The cut is at the last dot, so "a.b.mp4" becomes "a.b",
   * ".mp4" becomes "", and a name with no dot comes back unchanged.
   */
  public String getNameNoExtension() {
    if (name == null) {
      return "";
    }

    final int index = name.lastIndexOf('.');
    return index != -1 ? name.substring(0, index) : name;
  }

  public String getUniqueNo() {
    return uniqueNo;
  }

  public String getUniqueNoAndNameExtensionPath() {
    // Plain concatenation of the cache directory, uniqueNo and the full name, with no separator
    // added, so uniqueNo "42" and name "clip.mp4" give the directory followed by "42clip.mp4". A
    // null uniqueNo shows as null.
    return StoragePaths.getBackgroundVideoCacheDir() + getUniqueNo() + getName();
  }

  public String getUniqueNoAndNameNoExtension() {
    // With uniqueNo "42" and name "clip.mp4" this gives "42clip"; a null name adds nothing, while
    // a null uniqueNo yields "null" at the front.
    return uniqueNo + getNameNoExtension();
  }

  public String getUrl() {
    return url;
  }

  public void setDpi(String dpi) {
    this.dpi = dpi;
  }

  public void setLocalPath(String localPath) {
    this.localPath = localPath;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setUniqueNo(String uniqueNo) {
    this.uniqueNo = uniqueNo;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
