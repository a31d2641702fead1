package com.dm.mdstream.bridge.handlers;

import com.dm.mdstream.bridge.BridgeHandler;
import com.dm.mdstream.bridge.EasyBridgeWebView;
import com.dm.mdstream.bridge.ResultCallBack;
import com.dm.mdstream.internal.MediumReporter;

/**
 * appKeyChecked: the page has checked the app key, so list pages open without the landing page.
 */
public class AppKeyCheckedHandler extends BridgeHandler {

  public AppKeyCheckedHandler(String name, EasyBridgeWebView webView) {
    super(name, webView);
  }

  @Override public void handle(String parameters, ResultCallBack callBack) {
    // The flag is reporter-wide, so every later list page skips the landing page.
    MediumReporter.getInstance().setAppKeyChecked(true);
    // "{}" is the empty JSON reply these handlers send.
    callBack.onResult("{}");
  }
}
