package com.dm.mdstream.bridge.model;

/**
 * Share channels a host supports; channel is the name the page and ShareInfo.sChannel use.
 */
public enum ShareChannel {

  QQ("QQ"),
  SINA_WEIBO("sinaWeibo"),
  WECHAT_FRIEND("wechatFriend");

  /**
   * Sent to the page by getNativeContextInfo and comes back as sharePage's shareChannel.
   */
  public final String channel;

  ShareChannel(String channel) {
    this.channel = channel;
  }
}
