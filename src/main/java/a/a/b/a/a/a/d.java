package a.a.b.a.a.a;

import com.dm.mdstream.bridge.BridgeHandler;
import com.dm.mdstream.bridge.EasyBridgeWebView;
import com.dm.mdstream.bridge.ResultCallBack;

/**
 * dismissPullDownRefresh: the page has refreshed, so the spinner stops.
 */
public class d extends BridgeHandler {

  public d(String name, EasyBridgeWebView webView) {
    super(name, webView);
  }

  @Override public void handle(String parameters, ResultCallBack callBack) {
    webView.pullDownRefreshDoneListener.onDone();
    callBack.onResult("{}");
  }
}
