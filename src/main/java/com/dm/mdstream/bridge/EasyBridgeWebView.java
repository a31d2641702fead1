/*
 * Hosts the page in a web view whose JavaScript can reach this object as easyBridge, and routes
 * calls in both directions. A call from the page is posted to the main thread, looked up by name
 * in handlers, passed through the optional policyChecker, and then handled. When a callback id was
 * given, the handler's result is quoted into a call to window.onEasyBridgeResult. callHandler goes
 * the other way, into the page. Handlers share the view's shareInfo and listener fields, which are
 * set through the setters below.
 */
package com.dm.mdstream.bridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.dm.mdstream.bridge.model.ShareInfo;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a JS bridge. The page calls native handlers through
 * {@code easyBridge.call(name, parameters, callbackId)} and receives their results in
 * {@code window.onEasyBridgeResult(callbackId, result)}; native code calls the page's handlers
 * through {@code window.onEasyBridgeCall(name, data)}.
 */
public class EasyBridgeWebView extends WebView {

  /**
   * Bridge handlers and the chrome client call these listeners directly, so each one must be set
   * before the page can trigger it.
   */
  public interface OnPullDownRefreshDoneListener {
    void onDone();
  }

  public interface OnRefreshEnabledListener {
    void onEnabled(boolean enabled);
  }

  public interface OnWebShareInfoGotListener {
    void onGotShareInfo(ShareInfo shareInfo);
  }

  public interface OnWebTitleGotListener {
    void onGotTitle(String title);
  }

  /**
   * Keyed by handler name; registering a second handler under the same name replaces the first.
   */
  public Map<String, BridgeHandler> handlers = new HashMap<>();
  /**
   * When null, every call to a known handler gets through.
   */
  public SecurityPolicyChecker policyChecker;
  public boolean debuggable;
  /** The last share info the page sent, used when it asks to share. */
  public ShareInfo shareInfo;
  public OnPullDownRefreshDoneListener pullDownRefreshDoneListener;
  public OnRefreshEnabledListener refreshEnabledListener;
  public OnWebShareInfoGotListener webShareInfoGotListener;
  public OnWebTitleGotListener webTitleGotListener;

  public EasyBridgeWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    getSettings().setJavaScriptEnabled(true);
    // The page sees this object under this name. Only @JavascriptInterface methods, which here
    // means only call, are reachable from script.
    addJavascriptInterface(this, "easyBridge");
  }

  /** Called by the page, off the main thread; the handler runs on the main thread. */
  @JavascriptInterface
  public void call(final String name, final String parameters, final String callbackId) {
    // Each call is queued on the view's thread, so calls are handled one at a time, in the order
    // they were posted.
    post(new Runnable() {
      @Override public void run() {
        if (debuggable) {
          Logger.d("bridge call %s(%s)", name, parameters);
        }
        final BridgeHandler handler = handlers.get(name);
        // An unknown name or a refused check drops the call silently, and the page's callback is
        // never answered.
        if (handler == null || (policyChecker != null && !policyChecker.check(getUrl(), parameters))) {
          return;
        }
        handler.handle(parameters, new ResultCallBack() {
          @Override public void onResult(String result) {
            // With no callback id, the result is thrown away.
            if (callbackId != null && !callbackId.isEmpty()) {
              // JSONObject.quote makes both values JavaScript string literals. A result of
              // {"ok":1} reaches the page as the string "{\"ok\":1}", so the page has to parse it
              // itself.
              evaluateJavascript("window.onEasyBridgeResult(" + JSONObject.quote(callbackId) + ","
                  + JSONObject.quote(result) + ")", null);
            }
          }
        });
      }
    });
  }

  /**
   * Runs window.onEasyBridgeCall(name, data) in the page. The page's return value reaches callback
   * as the JSON text that evaluateJavascript produces, so a returned string arrives quoted. With a
   * null callback, the return value is ignored.
   */
  public void callHandler(String name, String data, final ResultCallBack callback) {
    if (debuggable) {
      Logger.d("bridge callHandler %s(%s)", name, data);
    }
    evaluateJavascript("window.onEasyBridgeCall(" + JSONObject.quote(name) + ","
        + JSONObject.quote(data) + ")", callback == null ? null : new ValueCallback<String>() {
      @Override public void onReceiveValue(String value) {
        callback.onResult(value);
      }
    });
  }

  public void registerHandler(BridgeHandler handler) {
    handlers.put(handler.name, handler);
  }

  public void setDebuggable(boolean debuggable) {
    this.debuggable = debuggable;
  }

  public void setPolicyChecker(SecurityPolicyChecker policyChecker) {
    this.policyChecker = policyChecker;
  }

  public void setPullDownRefreshDoneListener(OnPullDownRefreshDoneListener listener) {
    this.pullDownRefreshDoneListener = listener;
  }

  public void setRefreshEnabledListener(OnRefreshEnabledListener listener) {
    this.refreshEnabledListener = listener;
  }

  public void setWebShareInfoGotListener(OnWebShareInfoGotListener listener) {
    this.webShareInfoGotListener = listener;
  }

  public void setWebTitleGotListener(OnWebTitleGotListener listener) {
    this.webTitleGotListener = listener;
  }
}
