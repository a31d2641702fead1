/*
 * Reads url from the page's JSON and starts an activity for it from the web view's context. It
 * answers {} right away, without waiting for that page.
 */
package com.dm.mdstream.bridge.handlers;

import android.app.Activity;
import android.content.Intent;

import com.dm.mdstream.bridge.BridgeHandler;
import com.dm.mdstream.bridge.EasyBridgeWebView;
import com.dm.mdstream.bridge.ResultCallBack;
import com.dm.mdstream.bridge.model.JSBridge;
import com.dm.mdstream.internal.MediumReporter;
import com.dm.mdstream.ui.StreamActivity;

/**
 * openPage: opens url in the host's details activity, or in StreamActivity when none is set.
 */
public class OpenPageHandler extends BridgeHandler {

  public OpenPageHandler(String name, EasyBridgeWebView webView) {
    super(name, webView);
  }

  @Override public void handle(String parameters, ResultCallBack callBack) {
    MediumReporter reporter = MediumReporter.getInstance();
    JSBridge jsBridge = reporter.getServiceProvider().gson.fromJson(parameters, JSBridge.class);
    Class<? extends Activity> details = reporter.getStreamBuilder().getStreamDetailsActivityClass();
    // The host's details activity class wins. Without one, StreamActivity shows the URL.
    Intent intent = new Intent(webView.getContext(), details != null ? details : StreamActivity.class);
    // The page's URL travels in the detailsH5Url extra, and is null when the JSON has no url.
    intent.putExtra("detailsH5Url", jsBridge.url);
    webView.getContext().startActivity(intent);
    callBack.onResult("{}");
  }
}
