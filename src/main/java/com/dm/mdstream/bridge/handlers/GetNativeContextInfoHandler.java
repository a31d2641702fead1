/*
 * Answers the page with the tracker's context info plus a shareChannels entry, then serializes it
 * with the service provider's Gson. shareChannels lists the channel names the host declared in its
 * stream builder.
 */
package com.dm.mdstream.bridge.handlers;

import com.dm.mdstream.bridge.BridgeHandler;
import com.dm.mdstream.bridge.EasyBridgeWebView;
import com.dm.mdstream.bridge.ResultCallBack;
import com.dm.mdstream.bridge.model.ShareChannel;
import com.dm.mdstream.internal.MediumReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * getNativeContextInfo: the tracker's context info and the share channels the host supports.
 */
public class GetNativeContextInfoHandler extends BridgeHandler {

  public GetNativeContextInfoHandler(String name, EasyBridgeWebView webView) {
    super(name, webView);
  }

  @Override public void handle(String parameters, ResultCallBack callBack) {
    MediumReporter reporter = MediumReporter.getInstance();
    Map<String, Object> contextInfo = reporter.getTracker().getContextInfo();
    List<String> channels = new ArrayList<>();
    ShareChannel[] supported = reporter.getStreamBuilder().getSupportShareChannels();
    // If the host declared no channels, the list stays empty. Otherwise the names keep the array's
    // order, so two declared channels give a two-name list.
    if (supported != null) {
      for (ShareChannel channel : supported) {
        channels.add(channel.channel);
      }
    }
    // Added to the map returned by getContextInfo just before it is turned into JSON.
    contextInfo.put("shareChannels", channels);
    callBack.onResult(reporter.getServiceProvider().gson.toJson(contextInfo));
  }
}
