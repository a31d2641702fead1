/*
 * Passes every page title the web view receives on to the bridge view's title listener.
 */
package com.dm.mdstream.bridge;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class EasyBridgeWebChromeClient extends WebChromeClient {

  public EasyBridgeWebView webView;

  public EasyBridgeWebChromeClient(EasyBridgeWebView webView) {
    this.webView = webView;
  }

  @Override public void onReceivedTitle(WebView view, String title) {
    super.onReceivedTitle(view, title);
    // Runs after the default handling, and needs webTitleGotListener set before the first title
    // arrives.
    webView.webTitleGotListener.onGotTitle(title);
  }
}
