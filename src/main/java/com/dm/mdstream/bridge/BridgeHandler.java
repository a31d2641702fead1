package com.dm.mdstream.bridge;

/**
 * A native handler the page calls by name; parameters is the page's JSON.
 */
public abstract class BridgeHandler {

  /**
   * Key that registerHandler stores the handler under.
   */
  public String name;
  public EasyBridgeWebView webView;

  public BridgeHandler(String name, EasyBridgeWebView webView) {
    this.name = name;
    this.webView = webView;
  }

  /**
   * Runs on the main thread; callBack sends the result back to the page.
   */
  public abstract void handle(String parameters, ResultCallBack callBack);
}
