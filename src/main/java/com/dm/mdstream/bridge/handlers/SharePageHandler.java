/*
 * Marks the stored share info with the channel the page picked. It then hands that info, together
 * with the reporter's current activity context, to the host's share callback, and answers {}.
 */
package com.dm.mdstream.bridge.handlers;

import com.dm.mdstream.bridge.BridgeHandler;
import com.dm.mdstream.bridge.EasyBridgeWebView;
import com.dm.mdstream.bridge.ResultCallBack;
import com.dm.mdstream.bridge.model.JSBridge;
import com.dm.mdstream.bridge.model.ShareInfo;
import com.dm.mdstream.internal.MediumReporter;
import com.dm.mdstream.internal.ShareCallBack;

/**
 * sharePage: the host shares the page's last share info to the channel the page names.
 */
public class SharePageHandler extends BridgeHandler {

  public SharePageHandler(String name, EasyBridgeWebView webView) {
    super(name, webView);
  }

  @Override public void handle(String parameters, ResultCallBack callBack) {
    MediumReporter reporter = MediumReporter.getInstance();
    JSBridge jsBridge = reporter.getServiceProvider().gson.fromJson(parameters, JSBridge.class);
    ShareInfo shareInfo = webView.shareInfo;
    // Before any updateShareInfo call there is no info, so the channel is not kept and the host
    // receives null.
    if (shareInfo != null) {
      // This changes the stored object itself, so the channel stays on it until updateShareInfo
      // replaces the object.
      shareInfo.sChannel = jsBridge.shareChannel;
    }
    ShareCallBack shareCallBack = reporter.getStreamBuilder().getShareCallBack();
    // Without a host callback nothing is shared, but the page still gets {}.
    if (shareCallBack != null) {
      shareCallBack.onShare(reporter.getActivityContext(), shareInfo);
    }
    callBack.onResult("{}");
  }
}
