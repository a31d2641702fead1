/*
 * Forwards the page's dismissPullDownRefresh call to the view's refresh-done listener, then
 * answers {} to the page.
 */
package com.dm.mdstream.bridge.handlers;

import com.dm.mdstream.bridge.BridgeHandler;
import com.dm.mdstream.bridge.EasyBridgeWebView;
import com.dm.mdstream.bridge.ResultCallBack;

/**
 * dismissPullDownRefresh: the page has refreshed, so the spinner stops.
 */
public class DismissPullDownRefreshHandler extends BridgeHandler {

  public DismissPullDownRefreshHandler(String name, EasyBridgeWebView webView) {
    super(name, webView);
  }

  @Override public void handle(String parameters, ResultCallBack callBack) {
    // pullDownRefreshDoneListener must be set on the view before the page can send this call.
    webView.pullDownRefreshDoneListener.onDone();
    callBack.onResult("{}");
  }
}
