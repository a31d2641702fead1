/*
 * Parses the page's JSON into a new ShareInfo, stores it on the view, tells the view's share-info
 * listener, and answers {}.
 */
package com.dm.mdstream.bridge.handlers;

import com.dm.mdstream.bridge.BridgeHandler;
import com.dm.mdstream.bridge.EasyBridgeWebView;
import com.dm.mdstream.bridge.ResultCallBack;
import com.dm.mdstream.bridge.model.ShareInfo;
import com.dm.mdstream.internal.MediumReporter;

/**
 * updateShareInfo: keeps the page's share info for sharePage and the share menu.
 */
public class UpdateShareInfoHandler extends BridgeHandler {

  public UpdateShareInfoHandler(String name, EasyBridgeWebView webView) {
    super(name, webView);
  }

  @Override public void handle(String parameters, ResultCallBack callBack) {
    // Replaces rather than merges: fields missing from the JSON become null, and that includes any
    // sChannel set by an earlier share.
    webView.shareInfo = MediumReporter.getInstance().getServiceProvider().gson
        .fromJson(parameters, ShareInfo.class);
    webView.webShareInfoGotListener.onGotShareInfo(webView.shareInfo);
    callBack.onResult("{}");
  }
}
