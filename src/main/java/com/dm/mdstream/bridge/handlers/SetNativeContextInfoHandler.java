/*
 * Applies the page's session id to the tracker and passes its pull-down refresh choice to the
 * view's listener, then answers {}.
 */
package com.dm.mdstream.bridge.handlers;

import android.text.TextUtils;

import com.dm.mdstream.bridge.BridgeHandler;
import com.dm.mdstream.bridge.EasyBridgeWebView;
import com.dm.mdstream.bridge.ResultCallBack;
import com.dm.mdstream.bridge.model.JSBridge;
import com.dm.mdstream.internal.MediumReporter;

/**
 * setNativeContextInfo: the page's session id and whether pull-down refresh is enabled.
 */
public class SetNativeContextInfoHandler extends BridgeHandler {

  public SetNativeContextInfoHandler(String name, EasyBridgeWebView webView) {
    super(name, webView);
  }

  @Override public void handle(String parameters, ResultCallBack callBack) {
    MediumReporter reporter = MediumReporter.getInstance();
    JSBridge jsBridge = reporter.getServiceProvider().gson.fromJson(parameters, JSBridge.class);
    // A missing or empty sessionId keeps the tracker's current session.
    if (!TextUtils.isEmpty(jsBridge.sessionId)) {
      reporter.getTracker().updateSessionId(jsBridge.sessionId);
    }
    // Sent on every call. If the JSON lacks enablePullDownRefresh, Gson leaves the field false,
    // and false is passed on. refreshEnabledListener must already be set.
    webView.refreshEnabledListener.onEnabled(jsBridge.enablePullDownRefresh);
    callBack.onResult("{}");
  }
}
