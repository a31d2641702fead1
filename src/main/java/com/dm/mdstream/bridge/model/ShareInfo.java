package com.dm.mdstream.bridge.model;

/**
 * What the page hands over for sharing; sChannel is set when the page asks to share.
 */
public class ShareInfo {

  public String shareTitle;
  public String shareWebUrl;
  public String shareImageUrl;
  /**
   * Null until sharePage copies the page's shareChannel into it.
   */
  public String sChannel;
}
