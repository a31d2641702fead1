/*
 * Plain mutable holder for a page's title, URL, refresh flag, session and channel.
 */
package com.dm.mdstream.bridge.model;

public class JSBridge {

  public String title;
  public String url;
  public boolean enablePullDownRefresh;
  public String sessionId;
  public String shareChannel;
}
