/*
 * Opens a stream list page the way the app opens it, then checks that each call the page's script
 * makes through the bridge reaches its native effect. The test marks the app verified on the
 * shared MediumReporter and asks StreamPageUtils to open the page. It replays the started intent
 * into a StreamActivity and fetches the object the fragment's WebView exposes as "easyBridge".
 * Each bridge call is followed by idling the main looper. Only then are the reporter's flags and
 * tracker, the fragment's views, the last evaluated JavaScript and the last shared parameters
 * checked.
 */
package com.dm.mdstream.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dm.mdstream.internal.MediumReporter;
import com.dm.mdstream.ui.StreamActivity;
import com.dm.mdstream.ui.StreamFragment;
import com.dm.mdstream.utils.StreamPageUtils;
import com.galvovex.product.home.ui.PeoplesDailyDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's calls through the bridge of a stream list page opened as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @After
    public void tearDown() {
        // Drops the reporter singleton so that state changed here does not reach other tests: the
        // verified and key-checked flags, the tracker params and the builder whose details class
        // is cleared.
        MediumReporter.sInstance = null;
    }

    @Test
    public void pageCallsReachTheirEffects() throws Exception {
        MediumReporter reporter = MediumReporter.getInstance();
        // Set before the page is opened, because the test relies on the open call starting an
        // activity that getNextStartedActivity can return.
        reporter.setAppVerified(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StreamPageUtils.openStreamListPage(host, "news");
        // Robolectric only records started intents, so the intent the host started is replayed
        // here into a real StreamActivity.
        StreamActivity page = Robolectric.buildActivity(StreamActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        StreamFragment fragment = page.streamFragment;
        ShadowWebView web = shadowOf(fragment.webView);
        // The object page script calls; each call passes a method name, a JSON argument string and
        // a callback id, with null meaning no reply.
        EasyBridgeWebView bridge = (EasyBridgeWebView) web.getJavascriptInterface("easyBridge");

        bridge.call("appKeyChecked", "{}", "cb1");
        // Bridge work is checked only after the main looper runs what is queued; without idling,
        // the assertions would see the state from before the call.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reporter.isAppKeyChecked());
        // A reply is delivered by evaluating window.onEasyBridgeResult with the callback id and
        // the JSON result passed as a quoted string.
        assertEquals("window.onEasyBridgeResult(\"cb1\",\"{}\")", web.getLastEvaluatedJavascript());

        bridge.call("getNativeContextInfo", "{}", "cb2");
        shadowOf(Looper.getMainLooper()).idle();
        String info = web.getLastEvaluatedJavascript();
        // The info JSON travels as a string argument, so its quotes show up escaped. The check
        // expects the three share channels in this order and the app package under "ai".
        assertTrue(info, info.contains("\\\"shareChannels\\\":[\\\"QQ\\\",\\\"sinaWeibo\\\",\\\"wechatFriend\\\"]"));
        assertTrue(info, info.contains("\\\"ai\\\":\\\"com.galvovex.product\\\""));

        // With the builder's details activity class set, openPage starts that class and passes the
        // URL as the "detailsH5Url" extra.
        bridge.call("openPage", "{\"url\":\"https://m.details.example/d.html\"}", null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(PeoplesDailyDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://m.details.example/d.html", opened.getStringExtra("detailsH5Url"));
        // Clearing the details class on the shared builder makes the next openPage start a
        // StreamActivity instead.
        reporter.getStreamBuilder().streamDetailsActivityClass(null);
        bridge.call("openPage", "{\"url\":\"https://m.details.example/e.html\"}", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StreamActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        SwipeRefreshLayout refresh = fragment.swipeRefreshLayout;
        // Pull-down refresh stays disabled until the page turns it on through
        // setNativeContextInfo.
        assertFalse(refresh.isEnabled());
        bridge.call("setNativeContextInfo", "{\"sessionId\":\"s9\",\"enablePullDownRefresh\":true}", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refresh.isEnabled());
        // The same setNativeContextInfo call also copies sessionId into the tracker's user params
        // as "session_id".
        assertEquals("s9", reporter.getTracker().userParams.get("session_id"));

        // The support library offers no getter for the refresh listener, so its private mListener
        // field is read to fire a refresh as a user's pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertTrue(refresh.isRefreshing());
        // Native-to-page events use window.onEasyBridgeCall with the event name and JSON
        // arguments. The spinner stays on until the page answers with dismissPullDownRefresh.
        assertEquals("window.onEasyBridgeCall(\"doPullDownRefresh\",\"{}\")", web.getLastEvaluatedJavascript());
        bridge.call("dismissPullDownRefresh", "{}", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refresh.isRefreshing());

        // sharePage reads what updateShareInfo stored on the fragment, so the update must come
        // first.
        bridge.call("updateShareInfo", "{\"shareTitle\":\"T\",\"shareWebUrl\":\"https://w\",\"shareImageUrl\":\"https://i\"}", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("T", fragment.getShareInfo().shareTitle);
        bridge.call("sharePage", "{\"shareChannel\":\"sinaWeibo\"}", null);
        shadowOf(Looper.getMainLooper()).idle();
        // The platform keeps what it was last asked to share; for this channel the web URL is
        // carried in text.
        Platform.ShareParams shared = ShareSDK.getPlatform(SinaWeibo.NAME).lastShared;
        assertEquals("T", shared.title);
        assertEquals("https://i", shared.imageUrl);
        assertEquals("https://w", shared.text);

        fragment.webView.loadUrl("file:///sdcard/page.html");
        // The flag is reset first so that an accepted call would show. The call is then made from
        // a local file URL and again from another host, and both times the flag stays false.
        reporter.setAppKeyChecked(false);
        bridge.call("appKeyChecked", "{}", "cb3");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reporter.isAppKeyChecked());
        fragment.webView.loadUrl("https://third.example/page.html");
        bridge.call("appKeyChecked", "{}", "cb4");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reporter.isAppKeyChecked());
    }
}
