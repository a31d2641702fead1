/*
 * Hosts a bridged WebView that loads h5Url once the activity exists. It wires that view to a
 * pull-down refresh layout, a set of named bridge handlers, and listeners through which the page
 * reports its title, share info, refresh state and refresh completion. Order matters: onCreateView
 * inflates the layout, onViewCreated finds the web view and refresh layout, and onActivityCreated
 * publishes an ActivityContext to the reporter, configures everything in init, then loads the URL
 * only if the reporter says the app is verified. When the page asks for a custom view, the chrome
 * client swaps in a black full-screen holder on the window's decor view and hides the status bar,
 * restoring both when the custom view ends.
 */
package com.dm.mdstream.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dm.mdstream.ActionBarConfig;
import com.dm.mdstream.R;
import com.dm.mdstream.bridge.EasyBridgeWebChromeClient;
import com.dm.mdstream.bridge.EasyBridgeWebView;
import com.dm.mdstream.bridge.SecurityPolicyChecker;
import com.dm.mdstream.bridge.handlers.AppKeyCheckedHandler;
import com.dm.mdstream.bridge.handlers.DismissPullDownRefreshHandler;
import com.dm.mdstream.bridge.handlers.GetNativeContextInfoHandler;
import com.dm.mdstream.bridge.handlers.OpenPageHandler;
import com.dm.mdstream.bridge.handlers.SetNativeContextInfoHandler;
import com.dm.mdstream.bridge.handlers.SharePageHandler;
import com.dm.mdstream.bridge.handlers.UpdateShareInfoHandler;
import com.dm.mdstream.bridge.model.ShareInfo;
import com.dm.mdstream.internal.MediumReporter;
import com.dm.mdstream.utils.MediumUtils;
import com.orhanobut.logger.Logger;

public class StreamFragment extends Fragment
    implements EasyBridgeWebView.OnPullDownRefreshDoneListener,
    EasyBridgeWebView.OnRefreshEnabledListener, EasyBridgeWebView.OnWebShareInfoGotListener,
    EasyBridgeWebView.OnWebTitleGotListener {

    /**
     * Built in onActivityCreated from the activity and root view, and also handed to the reporter.
     */
    public ActivityContext activityContext;
    public EasyBridgeWebView webView;
  /**
   * Set by newInstance or a subclass before attachment; loaded in onActivityCreated.
   */
  public String h5Url;
  public SwipeRefreshLayout swipeRefreshLayout;
  /**
   * Last share data pushed by the page; null until the first push.
   */
  public ShareInfo shareInfo;
  /**
   * fullscreenContainer and customView are non-null only between showCustomView and
   * hideCustomView.
   */
  public FrameLayout fullscreenContainer;
  public View customView;
  /**
   * Kept so hideCustomView can tell the WebView the custom view was dismissed.
   */
  public WebChromeClient.CustomViewCallback customViewCallback;

  public ActivityContext getActivityContext() {
    return activityContext;
  }

  public ShareInfo getShareInfo() {
    return shareInfo;
  }

  @Override public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // getView is non-null here because onCreateView has already returned the inflated layout.
    activityContext = new ActivityContext(getActivity(), getView());
    MediumReporter.getInstance().setActivityContext(activityContext);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // This static call turns off remote content debugging for every WebView in the process, not
      // only this one.
      WebView.setWebContentsDebuggingEnabled(false);
    }

    // init needs the fields assigned in onViewCreated; calling it earlier would dereference null
    // webView and swipeRefreshLayout.
    init(getActivity());

    // When the app is unverified, no URL is loaded and only the failure notice is shown.
    if (!MediumReporter.getInstance().isAppVerified()) {
      MediumUtils.showVerifyFailed();
    } else {
      webView.loadUrl(h5Url);
    }
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.content_stream, container, false);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Frees the WebView's native resources; nothing may call into webView after this.
    webView.destroy();
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    webView = view.findViewById(R.id.webView);
    swipeRefreshLayout = view.findViewById(R.id.refreshLayout);
  }

  /**
   * Called when the page signals that its refresh has finished; stops the spinner started in
   * onRefresh.
   */
  @Override public void onDone() {
    swipeRefreshLayout.setRefreshing(false);
  }

  /**
   * Lets the page switch swipe-to-refresh on or off; init starts it disabled.
   */
  @Override public void onEnabled(final boolean enabled) {
    swipeRefreshLayout.setEnabled(enabled);
  }

  @Override public void onGotShareInfo(final ShareInfo shareInfo) {
    this.shareInfo = shareInfo;
  }

  /**
   * Titles apply only when the host is an AppCompatActivity with an action bar and the config has
   * isShowActionbarTitle set.
   */
  @Override public void onGotTitle(final String title) {
    final FragmentActivity activity = getActivity();
    if (activity instanceof AppCompatActivity) {
      final ActionBar actionbar = ((AppCompatActivity) activity).getSupportActionBar();
      final ActionBarConfig abc = MediumReporter.getInstance().getStreamBuilder().getActionBarConfig();
      if (actionbar != null && abc != null && abc.isShowActionbarTitle()) {
        actionbar.setTitle(title);
      }
    }
  }

  public static StreamFragment newInstance(final String h5Url) {
    final StreamFragment fragment = new StreamFragment();
    // The URL goes straight into the field rather than into fragment arguments.
    fragment.h5Url = h5Url;
    return fragment;
  }

  private void init(final Activity activity) {
      // Refresh stays off until the page enables it through onEnabled.
      this.swipeRefreshLayout.setEnabled(false);
      this.swipeRefreshLayout.setOnRefreshListener(
              new SwipeRefreshLayout.OnRefreshListener() {
                  @Override
                  public void onRefresh() {
                      // Shows the spinner, then asks the page to refresh with an empty JSON
                      // payload and no reply callback; the spinner ends via onDone or
                      // onPageFinished.
                      StreamFragment.this.swipeRefreshLayout.setRefreshing(true);
                      StreamFragment.this.webView.callHandler("doPullDownRefresh", "{}", null);
                  }
              });

      // Each handler is registered under the name the page calls it by, and each gets the web view
      // to reply through.
      this.webView.registerHandler(new GetNativeContextInfoHandler("getNativeContextInfo", webView));

      this.webView.registerHandler(new SetNativeContextInfoHandler("setNativeContextInfo", webView));

      this.webView.registerHandler(new OpenPageHandler("openPage", webView));

      this.webView.registerHandler(new SharePageHandler("sharePage", webView));

      this.webView.registerHandler(new AppKeyCheckedHandler("appKeyChecked", webView));

      this.webView.registerHandler(new DismissPullDownRefreshHandler("dismissPullDownRefresh", webView));

      this.webView.registerHandler(new UpdateShareInfoHandler("updateShareInfo", webView));

      this.webView.setDebuggable(false);
      this.webView.setWebTitleGotListener(this);
      this.webView.setWebShareInfoGotListener(this);
      this.webView.setRefreshEnabledListener(this);
      this.webView.setPullDownRefreshDoneListener(this);
      // The custom chrome client routes full-screen requests into showCustomView and
      // hideCustomView.
      this.webView.setWebChromeClient(new StreamWebChromeClient(activity, webView));
      this.webView.setWebViewClient(new WebViewClient() {
          @Override
          public boolean shouldOverrideUrlLoading(WebView webView, String url) {
              // Returning false keeps every navigation inside this WebView instead of handing it
              // elsewhere.
              return false;
          }

          @Override
          public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
          }

          @Override
          public void onPageFinished(WebView webView, String url) {
              super.onPageFinished(webView, url);
              // Any finished load also stops the refresh spinner, covering loads where the page
              // never calls back onDone.
              swipeRefreshLayout.setRefreshing(false);
          }
      });
      this.webView.setPolicyChecker(new SecurityPolicyChecker() {
          @Override
          public boolean check(final String pageUrl, final String parameters) {
              Logger.d("check web url: %s, scheme: %s, parameters: %s", pageUrl,
                      Uri.parse(pageUrl).getScheme(), parameters);
              // Accepts only a page URL whose scheme is https and whose host exactly equals one of
              // the two listed hosts; for example, http on an allowed host, or https on a
              // subdomain of it, returns false.
              if (TextUtils.equals("https", Uri.parse(pageUrl).getScheme()) && (TextUtils
                      .equals("m.stream.example", Uri.parse(pageUrl).getHost()) || TextUtils
                      .equals("m.details.example", Uri.parse(pageUrl).getHost()))) {
                  return true;
              }
              return false;
          }
      });
      this.webView.setOnKeyListener(new View.OnKeyListener() {
          @Override
          public boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
              // Acts on key-down only; with no history left it returns false, so the back key
              // falls through to default handling.
              if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && StreamFragment.this.webView
                      .canGoBack()) {
                  StreamFragment.this.webView.goBack();
                  return true;
              } else {
                  return false;
              }
          }
      });
  }

  private void setStatusBarVisibility(final boolean visible) {
    final Activity activity = getActivity();
    // Returns quietly when detached, since getActivity is then null.
    if (activity == null) {
      return;
    }
    // setFlags with mask FLAG_FULLSCREEN sets that bit when hiding and clears it (value 0) when
    // showing, leaving other window flags untouched.
    final int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
    activity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  /**
   * Inner class so its callbacks can reach the fragment's custom-view state.
   */
  public class StreamWebChromeClient extends EasyBridgeWebChromeClient {

    public Activity activity;

    public StreamWebChromeClient(final Activity activity, final EasyBridgeWebView webView) {
      super(webView);
      this.activity = activity;
    }

    @Override public void onShowCustomView(final View view,
        final WebChromeClient.CustomViewCallback callback) {
      showCustomView(activity, view, callback);
    }

    @Override public void onHideCustomView() {
      hideCustomView(activity);
    }

    /**
     * Supplies an empty full-size FrameLayout for WebView to show while video loads.
     */
    @Override public View getVideoLoadingProgressView() {
      final FrameLayout layout = new FrameLayout(activity);
      layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT));
      return layout;
    }
  }

  /**
   * Static, so every fragment instance shares one params object; showCustomView rewrites its
   * bottomMargin each time.
   */
  public static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
      new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT);
  /**
   * Params for adding the holder to the decor view; unlike COVER_SCREEN_PARAMS, its margins are
   * never changed.
   */
  public static final FrameLayout.LayoutParams D_COVER_SCREEN_PARAMS =
      new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT);

  /**
   * Black backdrop that hosts the page's full-screen content.
   */
  public static class FullscreenHolder extends FrameLayout {

    public FullscreenHolder(final Context ctx) {
      super(ctx);
      setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
    }

    @Override public boolean onTouchEvent(final MotionEvent evt) {
      // Consumes every touch that reaches the holder, so touches do not pass to views underneath.
      return true;
    }
  }

  private void showCustomView(final Activity activity, final View view,
      final WebChromeClient.CustomViewCallback callback) {
    // Only one custom view at a time: a second request is dismissed at once through its own
    // callback, and the existing view stays.
    if (customView != null) {
      callback.onCustomViewHidden();
      return;
    }
    // The content's bottom margin equals the navigation bar height when a bar exists, so a 126 px
    // bar gives bottomMargin 126; with no bar it is 0.
    if (MediumUtils.isNavigationBarExist(activity)) {
      COVER_SCREEN_PARAMS.bottomMargin = MediumUtils.getNavigationBarHeight(activity);
    } else {
      COVER_SCREEN_PARAMS.bottomMargin = 0;
    }
    final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
    fullscreenContainer = new FullscreenHolder(activity);
    fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
    // The holder is added to the decor view, so it covers the whole window, toolbar included.
    decorView.addView(fullscreenContainer, D_COVER_SCREEN_PARAMS);
    customView = view;
    setStatusBarVisibility(false);
    customViewCallback = callback;
  }

  private void hideCustomView(final Activity activity) {
    // Does nothing when no custom view is showing, so repeated hide calls have no effect.
    if (customView == null) {
      return;
    }
    setStatusBarVisibility(true);
    final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
    decorView.removeView(fullscreenContainer);
    fullscreenContainer = null;
    customView = null;
    // Tells the WebView the custom view is gone only after the holder has been detached.
    customViewCallback.onCustomViewHidden();
    webView.setVisibility(View.VISIBLE);
  }
}
