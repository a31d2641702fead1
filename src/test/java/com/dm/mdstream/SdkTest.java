/*
 * Runs the SDK under Robolectric and checks, test by test: the app-key check, stream list requests
 * and the logs they trigger, session starts, page URLs, the share menu, full-screen video and
 * action-bar styling. setUp routes every SDK request to the mock server and starts a plain host
 * activity. tearDown shuts the server and drops the reporter singleton. A test that fetches data
 * enqueues the replies first, calls the SDK, runs awaitCalls, and then reads the recorded requests
 * in order with nextBody.
 */
package com.dm.mdstream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dm.mdstream.bridge.model.ShareInfo;
import com.dm.mdstream.internal.MediumReporter;
import com.dm.mdstream.internal.StCallback;
import com.dm.mdstream.internal.Tracker;
import com.dm.mdstream.ui.ActivityContext;
import com.dm.mdstream.ui.StreamActivity;
import com.dm.mdstream.ui.StreamFragment;
import com.dm.mdstream.utils.MediumUtils;
import com.dm.mdstream.utils.StreamPageUtils;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK at work, as ReaderApplication builds it at start. The SDK's hosts never
 * resolve, so its HTTP client is pointed at a MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    /**
     * Records every SDK request and hands out the queued replies in order.
     */
    private final MockWebServer server = new MockWebServer();
    private MediumReporter reporter;
    /**
     * A bare, started activity that serves as the context opening stream pages.
     */
    private ActivityController<Activity> hostController;
    private Activity host;

    @Before
    public void setUp() throws IOException {
        QueueDispatcher dispatcher = new QueueDispatcher();
        // With fail-fast on, the server answers at once when its queue is empty instead of waiting
        // for a reply to be enqueued.
        dispatcher.setFailFast(true);
        server.setDispatcher(dispatcher);
        server.start();
        reporter = MediumReporter.getInstance();
        // Keeps each request's encoded path but sends it to the mock server, so a call to /get_app
        // is recorded with path /get_app. The query string is not carried over.
        reporter.getServiceProvider().httpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(server.url(chain.request().url().encodedPath())).build()))
                .build();
        // setup runs the activity through create, start and resume, so it can start other
        // activities and show toasts.
        hostController = Robolectric.buildActivity(Activity.class).setup();
        host = hostController.get();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
        // Drops the shared reporter, whose flags, builder settings and tracker state this test may
        // have changed.
        MediumReporter.sInstance = null;
    }

    /** Waits for the SDK's HTTP calls, then runs what they posted to the main thread. */
    private void awaitCalls() throws InterruptedException {
        Dispatcher dispatcher = reporter.getServiceProvider().httpClient.dispatcher();
        // Polls every 20 ms until the client has no running or queued calls. There is no time
        // limit.
        while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
            Thread.sleep(20);
        }
        // Callbacks that the SDK posted to the main looper run only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextBody() throws InterruptedException {
        // Waits at most five seconds for the next request in arrival order. For example, a POST to
        // /get_app with body {"appKey":"key-1"} gives "/get_app {"appKey":"key-1"}".
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        return request.getPath() + " " + request.getBody().readUtf8();
    }

    private StreamActivity openStartedPage() {
        // Takes the next intent the host started and builds a StreamActivity from it, whatever
        // class the intent names.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(StreamActivity.class, intent).setup().get();
    }

    private String loadedUrl(StreamActivity page) {
        // The URL last passed to loadUrl on the page fragment's web view.
        return shadowOf(page.streamFragment.webView).getLastLoadedUrl();
    }

    /**
     * Building with an empty userId: client_id takes the app key, and user_id falls back to the
     * device id stored under md_uid. The first request is the app-key check, carrying only the app
     * key.
     */
    @Test
    public void buildSetsTrackerAndAsksVerification() throws Exception {
        // A success code naming another package. Only the request is checked here, not the
        // outcome.
        server.enqueue(new MockResponse().setBody("{\"errCode\":0,\"packageName\":\"other.app\"}"));
        MdStream.newBuilder().context(host.getApplication()).appKey("key-1").userId("").build();

        Tracker tracker = reporter.getTracker();
        assertEquals("key-1", tracker.userParams.get("client_id"));
        assertEquals(Hawk.get("md_uid"), tracker.userParams.get("user_id"));
        assertEquals("/get_app {\"appKey\":\"key-1\"}", nextBody());

        // setUserId replaces the device id in the tracker's user params.
        tracker.setUserId("u7");
        assertEquals("u7", tracker.userParams.get("user_id"));
    }

    /**
     * Every kind of failed app-key check leaves the key unverified, and an unverified key blocks
     * both list pages and list data.
     */
    @Test
    public void refusedAppKeyLeavesStreamsShut() throws Exception {
        String pkg = host.getPackageName();
        // The three queued replies: an error code for this package, success for another package,
        // and HTTP 500.
        server.enqueue(new MockResponse().setBody("{\"errCode\":1,\"errMsg\":\"bad key\",\"packageName\":\"" + pkg + "\"}"));
        server.enqueue(new MockResponse().setBody("{\"errCode\":0,\"packageName\":\"other.app\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        for (int i = 0; i < 4; i++) {
            // The flag is forced to true in the first two rounds, so each failure there must
            // actively clear it.
            reporter.setAppVerified(i < 2);
            if (i == 3) {
                // The last round has no server to reach, which covers a connection failure.
                server.shutdown();
            }
            reporter.getServiceProvider().verifyAppKey();
            awaitCalls();
            assertFalse(reporter.isAppVerified());
        }

        StreamPageUtils.openStreamListPage(host, "news");
        // With the key unverified no page starts, and a toast with the same text as
        // showVerifyFailed appears instead.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("App key验证失败", ShadowToast.getTextOfLatestToast());

        final List<String> failures = new ArrayList<>();
        reporter.getServiceProvider().streamingListData("news", 0, 10, 0, new StCallback() {
            @Override public void onFailure(IOException e) {
                failures.add(e.getMessage());
            }

            @Override public void onResponse(String result, int offset) {
            }
        });
        // Asserted without awaitCalls, so the refusal reaches onFailure during the call itself,
        // with that same message.
        assertEquals(Arrays.asList("App key验证失败"), failures);
        // One request for each queued reply. The shut-down server records nothing more.
        assertEquals(3, server.getRequestCount());
    }

    /**
     * A list request, its reply reaching the callback, the logs it sends, and the three failure
     * paths.
     */
    @Test
    public void streamingListDataAsksRepliesAndLogs() throws Exception {
        // Forced to verified without a build, so the app key sent is empty.
        reporter.setAppVerified(true);
        // One topData item with topId t1, and two data items with interruptId 5 and 0.
        server.enqueue(new MockResponse().setBody("{\"errCode\":0,\"offsetPlusValue\":40,"
                + "\"topData\":[{\"topId\":\"t1\",\"trueId\":\"a1\",\"interruptId\":\"0\"}],"
                + "\"data\":[{\"trueId\":\"a2\",\"interruptId\":\"5\"},{\"trueId\":\"a3\",\"interruptId\":\"0\"}]}"));
        final List<String> results = new ArrayList<>();
        StCallback callback = new StCallback() {
            @Override public void onFailure(IOException e) {
                results.add("failure " + e.getMessage());
            }

            @Override public void onResponse(String result, int offset) {
                results.add("offset " + offset);
            }
        };
        reporter.getServiceProvider().streamingListData("news", 0, 50, 30, callback);
        awaitCalls();

        String request = nextBody();
        // With action 0, asking for limit 50 and offset 30 goes out as limit 20 and offset 0.
        assertTrue(request, request.startsWith("/get_contents {\"appKey\":\"\",\"userId\":\"" + MediumUtils.getUId()
                + "\",\"rpKey\":\"news\",\"action\":0,\"limit\":20,\"offset\":0}"));
        // The callback gets 40, the reply's offsetPlusValue, for a request sent at offset 0.
        assertEquals(Arrays.asList("offset 40"), results);

        // The next three requests are logs. Together they carry event 100002, top t1, interfere 5
        // and item a3, and no interfere entry for interruptId 0.
        String logs = nextBody() + nextBody() + nextBody();
        assertTrue(logs, logs.contains("\"event_id\":\"100002\""));
        assertTrue(logs, logs.contains("\"top\":\"t1\""));
        assertTrue(logs, logs.contains("\"interfere\":\"5\""));
        assertFalse(logs, logs.contains("\"interfere\":\"0\""));
        assertTrue(logs, logs.contains("\"item\":\"a3\""));

        // A nonzero errCode makes errMsg the failure message, and no logs follow. That is why the
        // count is five: one list request, three logs, then one more list request.
        server.enqueue(new MockResponse().setBody("{\"errCode\":3,\"errMsg\":\"busy\"}"));
        reporter.getServiceProvider().streamingListData("news", 1, 10, 30, callback);
        awaitCalls();
        // With action 1, the given limit 10 and offset 30 are kept.
        assertTrue(nextBody().contains("\"action\":1,\"limit\":10,\"offset\":30"));
        assertEquals("failure busy", results.get(1));
        assertEquals(5, server.getRequestCount());

        server.enqueue(new MockResponse().setResponseCode(500));
        reporter.getServiceProvider().streamingListData("news", 1, 10, 30, callback);
        awaitCalls();
        server.enqueue(new MockResponse());
        reporter.getServiceProvider().streamingListData("news", 1, 10, 30, callback);
        awaitCalls();
        // HTTP 500 fails with "HTTP 500", and an empty 200 reply fails with "empty body".
        assertEquals(Arrays.asList("failure HTTP 500", "failure empty body"), results.subList(2, 4));
    }

    /**
     * A start hit renews the session, and a native stream page returning after a long stop sends
     * event 100001.
     */
    @Test
    public void trackerStartsSessions() throws Exception {
        Tracker tracker = reporter.getTracker();
        tracker.updateSessionId("old");
        Map<String, String> log = new HashMap<>();
        // The &t start marker makes send begin a new session. The marker itself is stripped before
        // the log goes to /op_log, and that log does not carry event 100001.
        log.put("&t", "start");
        log.put("k", "v");
        tracker.send(log);
        assertFalse("old".equals(tracker.userParams.get("session_id")));
        String sent = nextBody();
        assertTrue(sent, sent.startsWith("/op_log") && sent.contains("\"k\":\"v\""));
        assertFalse(sent, sent.contains("&t") || sent.contains("100001"));

        List<Class<? extends Activity>> natives = new ArrayList<>();
        natives.add(StreamActivity.class);
        // StreamActivity is registered as a native stream activity before the page is built.
        reporter.getStreamBuilder().nativeStreamActivityClasses(natives);
        ActivityController<StreamActivity> page = Robolectric.buildActivity(StreamActivity.class).setup();
        hostController.pause().stop();
        page.pause().stop();
        // Both activities stay stopped for 31 minutes of main-looper time. Starting the page again
        // then sends a log carrying event 100001.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        page.start();
        assertTrue(nextBody().contains("\"event_id\":\"100001\""));

        // An ordinary send afterwards carries no such event.
        tracker.send(new HashMap<String, String>());
        assertFalse(nextBody().contains("100001"));
    }

    /**
     * A list page opens on a landing page until the app key has been checked.
     */
    @Test
    public void listPageLandsUntilKeyChecked() {
        reporter.setAppVerified(true);
        // The list address for key news, with an empty appKey because nothing was built.
        String list = "https://m.stream.example/list.html?key=news&appKey=";

        StreamPageUtils.openStreamListPage(host, "news");
        // Before the check, the page loads the landing address with the URL-encoded list address
        // as its rev parameter.
        assertEquals("https://m.stream.example/landing.html?rev=" + URLEncoder.encode(list), loadedUrl(openStartedPage()));

        // Once the key is checked, as the appKeyChecked bridge call does, the list address loads
        // directly.
        reporter.setAppKeyChecked(true);
        StreamPageUtils.openStreamListPage(host, "news");
        assertEquals(list, loadedUrl(openStartedPage()));
    }

    /**
     * Details URLs, the configured share icon, sharing through the host callback, and finishing on
     * home.
     */
    @Test
    public void detailsPageUrlShareAndHome() {
        reporter.setAppVerified(true);
        // The arguments are id, topId, interruptId and key. A topId of 0 is left out, while
        // interruptId 2 is kept.
        assertEquals("https://m.details.example/details.html?id=a1&interruptId=2&key=rk&appKey=",
                StreamPageUtils.generateDetailsH5Url("a1", "0", "2", "rk"));
        // An empty topId and an interruptId of 0 are both left out.
        assertEquals("https://m.details.example/details.html?id=a1&key=rk&appKey=",
                StreamPageUtils.generateDetailsH5Url("a1", "", "0", "rk"));

        ActionBarConfig config = new ActionBarConfig();
        config.useActionbarShareIcon = true;
        config.actionbarShareIcon = new ColorDrawable(Color.BLUE);
        reporter.getStreamBuilder().actionBarConfig(config);
        final List<Object> shared = new ArrayList<>();
        // Records what the host's share callback receives.
        reporter.getStreamBuilder().shareCallBack((activityContext, shareInfo) -> {
            shared.add(activityContext);
            shared.add(shareInfo);
        });

        StreamPageUtils.openStreamDetailsPage(host, "a1", "5", "2", "rk");
        StreamActivity page = openStartedPage();
        // With topId 5 present, interruptId 2 is left out of the URL.
        assertEquals("https://m.details.example/details.html?id=a1&topId=5&key=rk&appKey=", loadedUrl(page));

        RoboMenu menu = new RoboMenu(page);
        page.onCreateOptionsMenu(menu);
        // The share item comes first and uses the configured drawable object itself.
        assertEquals(R.id.action_share, menu.getItem(0).getItemId());
        assertSame(config.actionbarShareIcon, menu.getItem(0).getIcon());

        ShareInfo info = new ShareInfo();
        // Hands share info straight to the fragment.
        page.streamFragment.onGotShareInfo(info);
        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // The host receives an ActivityContext for this page and the very ShareInfo object that
        // was given.
        assertSame(page, ((ActivityContext) shared.get(0)).getContext());
        assertSame(info, shared.get(1));

        // Selecting home finishes the page.
        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(page.isFinishing());
    }

    /**
     * A details fragment added to a host's own activity loads its URL and becomes the reporter's
     * current activity context.
     */
    @Test
    public void fragmentsInHostActivities() {
        reporter.setAppVerified(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // topId 5 with interruptId 0, so the URL has topId and no interruptId.
        StreamFragment fragment = StreamPageUtils.createStreamDetailsFragment("a1", "5", "0", "rk");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("https://m.details.example/details.html?id=a1&topId=5&key=rk&appKey=",
                shadowOf(fragment.webView).getLastLoadedUrl());
        // SharePageHandler passes this same context to the host.
        assertSame(fragment.getActivityContext(), reporter.getActivityContext());
    }

    /**
     * Full-screen video views are shown in the decor view and removed again.
     */
    @Test
    public void fullScreenVideoShownAndHidden() {
        reporter.setAppVerified(true);
        StreamPageUtils.openStreamListPage(host, "news");
        StreamActivity page = openStartedPage();
        WebChromeClient client = shadowOf(page.streamFragment.webView).getWebChromeClient();
        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        int children = decor.getChildCount();
        final int[] hidden = {0};
        // Counts calls to onCustomViewHidden.
        WebChromeClient.CustomViewCallback callback = () -> hidden[0]++;

        View video = new FrameLayout(page);
        // The video view is wrapped in a container added to the window's decor view, and the
        // window goes full screen.
        client.onShowCustomView(video, callback);
        assertEquals(children + 1, decor.getChildCount());
        assertSame(video, ((ViewGroup) video.getParent()).getChildAt(0));
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // A second show while one is up causes one hidden callback.
        client.onShowCustomView(new FrameLayout(page), callback);
        assertEquals(1, hidden[0]);

        // Hiding removes the container, calls back again and clears full screen.
        client.onHideCustomView();
        assertEquals(children, decor.getChildCount());
        assertEquals(2, hidden[0]);
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
    }

    /**
     * The action-bar config styles the toolbar and governs page titles.
     */
    @Test
    public void actionBarConfigStylesPageAndTitle() {
        reporter.setAppVerified(true);
        ActionBarConfig config = new ActionBarConfig();
        config.actionbarTitleColor = Color.RED;
        config.actionbarBackground = new ColorDrawable(Color.YELLOW);
        config.showActionbarTitle = true;
        reporter.getStreamBuilder().actionBarConfig(config);

        StreamPageUtils.openStreamListPage(host, "news");
        StreamActivity page = openStartedPage();
        Toolbar toolbar = (Toolbar) page.findViewById(R.id.toolbar);
        assertSame(config.actionbarBackground, toolbar.getBackground());
        // The configured background drawable is used as it is, and a navigation icon is present
        // even though no back icon was configured.
        assertNotNull(toolbar.getNavigationIcon());

        // A title reported through the chrome client becomes the action bar title, drawn in the
        // configured color.
        shadowOf(page.streamFragment.webView).getWebChromeClient()
                .onReceivedTitle(page.streamFragment.webView, "Today");
        assertEquals("Today", page.getSupportActionBar().getTitle());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                assertEquals(Color.RED, ((TextView) toolbar.getChildAt(i)).getCurrentTextColor());
            }
        }

        // The page reads the same config object live, so turning the title off here makes later
        // titles be ignored.
        config.showActionbarTitle = false;
        shadowOf(page.streamFragment.webView).getWebChromeClient()
                .onReceivedTitle(page.streamFragment.webView, "Other");
        assertEquals("Today", page.getSupportActionBar().getTitle());
    }
}
