package com.dm.mdstream.bridge;

/**
 * Asked before each call from the page; false refuses the call.
 */
public interface SecurityPolicyChecker {

  /**
   * pageUrl is the WebView's URL at the time the call runs on the main thread.
   */
  boolean check(String pageUrl, String parameters);
}
