/*
 * Exercises ReaderApplication as Robolectric creates it from the manifest. The tests cover the
 * configuration read at start, the sharing builder set up on MediumReporter, the network monitor,
 * fonts and the night overlay. They also cover the account lookup, saved subscribed columns and
 * followed self-media, the share callback, the foreground check and exit. Shared preferences and
 * DataCache keep their contents within a test, so calling onCreate again acts as the next start
 * and shows what was saved. tearDown drops the reporter singleton so that no test sees the builder
 * state of another.
 */
package com.galvovex.product;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.dm.mdstream.MdStream;
import com.dm.mdstream.bridge.model.ShareInfo;
import com.dm.mdstream.internal.MediumReporter;
import com.dm.mdstream.internal.ShareCallBack;
import com.dm.mdstream.ui.ActivityContext;
import com.galvovex.product.bean.Column;
import com.galvovex.product.common.StoragePaths;
import com.galvovex.product.core.cache.DataCache;
import com.galvovex.product.home.ui.PeoplesDailyDetailActivity;
import com.galvovex.product.subscribe.bean.XYSelfMediaBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app at work, with ReaderApplication as Robolectric starts it from the manifest; calling
 * onCreate again stands for the next start of the app, with what it saved kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderApplicationTest {

    /**
     * The same object the runner created at start; tests call its lifecycle methods on it
     * directly.
     */
    private final ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        MediumReporter.sInstance = null;
    }

    @Test
    public void startReadsConfigurationAndBuildsSdk() {
        assertSame(app, ReaderApplication.getInstance());
        // These pin the values start reads from the app's configuration.
        assertEquals("https://global.reader.example/", app.globalAddress);
        assertEquals("https://political.reader.example/", app.politicalAddressAlt);
        assertEquals("https://daily.reader.example/", app.peoplesDailyAddress);
        assertEquals("alert@reader.example", app.alertEmailAddress);
        assertEquals("receiver4@reader.example", app.receiverAddressFour);
        assertEquals(1, app.audioVideoStyle);
        assertFalse(app.isShowDingDing);
        assertEquals(2, app.carouselStyle);
        assertTrue(app.isCarouselFullScreen && app.isCarouselShowTitle);
        assertEquals(1, app.bigPicTitlePos);
        // With no active network at start the monitor reports disconnected, and it stays so until
        // a connectivity broadcast arrives.
        assertFalse(app.networkStateMonitor.isConnected);
        assertFalse(app.isNightMode);

        // Start configures the builder: the app key, the details activity, three share channels
        // and a share callback.
        MdStream.Builder sdk = MediumReporter.getInstance().getStreamBuilder();
        assertEquals(app.appKey, sdk.getAppKey());
        assertSame(PeoplesDailyDetailActivity.class, sdk.getStreamDetailsActivityClass());
        assertEquals(3, sdk.getSupportShareChannels().length);
        assertNotNull(sdk.getShareCallBack());

        // Simulates Wi-Fi connecting; the broadcast reaches the monitor's receiver only once the
        // main looper is idled.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(app.getMainLooper()).idle();
        assertTrue(app.networkStateMonitor.isConnected);

        SharedPreferences fontPrefs = app.getSharedPreferences("fontSytleMsg", 0);
        // Start stored 1 here, since the key was read with a default of 0. After 3 is saved, a
        // second start keeps 3, so start does not overwrite a stored style, and the monitor stays
        // connected.
        assertEquals(1, fontPrefs.getInt("fontSytle", 0));
        fontPrefs.edit().putInt("fontSytle", 3).commit();
        app.onCreate();
        assertTrue(app.networkStateMonitor.isConnected);
        assertEquals(3, fontPrefs.getInt("fontSytle", 0));
    }

    /**
     * Native graphics mode makes Typeface load real font files, so the "not DEFAULT" checks mean a
     * font was actually read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontsLoadKeepAndFallBack() throws Exception {
        Typeface bundled = app.getTypeface();
        assertNotNull(bundled);
        assertNotSame(Typeface.DEFAULT, bundled);

        // The bundled font is copied under a new name into the font download folder so that it
        // acts as a downloaded font.
        File fonts = new File(StoragePaths.getFontPath());
        fonts.mkdirs();
        try (InputStream in = app.getAssets().open("fonts/FZLTXHK-GBK_YS.ttf")) {
            Files.copy(in, new File(fonts, "Downloaded.ttf").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // changeFont records the file name under "changeFont" in "changeFontMsg", and loadFont
        // then loads that file.
        app.changeFont("Downloaded.ttf", "Downloaded");
        app.loadFont();
        assertNotSame(Typeface.DEFAULT, app.getTypeface());
        assertEquals("Downloaded.ttf", app.getSharedPreferences("changeFontMsg", 0).getString("changeFont", null));

        // With the file gone and the preference still naming it, loadFont falls back to
        // Typeface.DEFAULT.
        new File(fonts, "Downloaded.ttf").delete();
        app.loadFont();
        assertSame(Typeface.DEFAULT, app.getTypeface());
    }

    @Test
    public void nightOverlayShownHiddenAndKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View overlay = new View(activity);
        // The overlay is attached once the looper runs. Night mode is also saved:
        // setNightMode(false) changes only the field, and the next onCreate restores true.
        app.showNightOverlay(activity, overlay);
        shadowOf(app.getMainLooper()).idle();
        assertTrue(overlay.isAttachedToWindow());
        app.setNightMode(false);
        app.onCreate();
        assertTrue(app.isNightMode);

        // Hiding detaches the overlay and saves night mode as off, so the next start reads false.
        app.hideNightOverlay(activity, overlay);
        shadowOf(app.getMainLooper()).idle();
        assertFalse(overlay.isAttachedToWindow());
        app.onCreate();
        assertFalse(app.isNightMode);
    }

    @Test
    public void accountOfCurrentSite() {
        // The account is cached under "login_siteID_" plus the site id. No entry or a blank string
        // yields null, while "{}" yields an account.
        DataCache cache = DataCache.getInstance(app);
        assertNull(app.getAccount());
        cache.put("login_siteID_" + ReaderApplication.siteId, "  ");
        assertNull(app.getAccount());
        cache.put("login_siteID_" + ReaderApplication.siteId, "{}");
        assertNotNull(app.getAccount());
    }

    @Test
    public void subscribedColumnsSavedAndLoaded() {
        // Two columns are saved, then the field is replaced by one; loading restores the two saved
        // entries as Column objects.
        app.subscribedColumns = Arrays.asList(new Column(), new Column());
        app.saveSubscribedColumns();
        app.subscribedColumns = Arrays.asList(new Column());
        app.loadSubscribedColumns();
        assertEquals(2, app.subscribedColumns.size());
        assertTrue(app.subscribedColumns.get(0) instanceof Column);
    }

    @Test
    public void followedSelfMediaCachedAndRestored() {
        // Each of onTrimMemory, onTerminate and onLowMemory saves the list that the next onCreate
        // restores. The count grows 1, 2, 3 because each save includes the items restored earlier,
        // and onLowMemory also kills the process.
        app.selfMediaList.add(new XYSelfMediaBean.XYEntity());
        app.onTrimMemory(0);
        app.selfMediaList.clear();
        app.onCreate();
        assertEquals(1, app.selfMediaList.size());

        app.selfMediaList.add(new XYSelfMediaBean.XYEntity());
        app.onTerminate();
        app.onCreate();
        assertEquals(2, app.selfMediaList.size());

        app.selfMediaList.add(new XYSelfMediaBean.XYEntity());
        app.onLowMemory();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        app.onCreate();
        assertEquals(3, app.selfMediaList.size());
    }

    @Test
    public void shareCallbackMapsChannelsToPlatforms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityContext context = new ActivityContext(activity, null);
        ShareCallBack callBack = MediumReporter.getInstance().getStreamBuilder().getShareCallBack();
        // Pairs of a channel name and the platform it should reach; "wxAppMessage" and
        // "wechatFriend" both go to the Wechat platform.
        String[][] cases = {{"qq", QQ.NAME}, {"weibo", SinaWeibo.NAME}, {"wxAppMessage", Wechat.NAME}, {"wechatFriend", Wechat.NAME}};
        for (String[] c : cases) {
            ShareInfo info = new ShareInfo();
            // The title carries the channel so that cases sharing one Wechat platform can be told
            // apart in its last shared params.
            info.shareTitle = c[0];
            info.shareImageUrl = "https://img";
            info.sChannel = c[0];
            callBack.onShare(context, info);
            Platform.ShareParams shared = ShareSDK.getPlatform(c[1]).lastShared;
            assertEquals(c[0], shared.title);
            assertEquals("https://img", shared.imageUrl);
        }

        // Null share info gives one toast, and info with no channel gives the unsupported-platform
        // toast.
        callBack.onShare(context, null);
        assertEquals("分享数据异常", ShadowToast.getTextOfLatestToast());
        callBack.onShare(context, new ShareInfo());
        assertEquals("暂不支持该分享平台", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appInForeground() {
        // With no running tasks reported the check gives false; once the top task's activity is
        // one of the app's, it gives true.
        assertFalse(app.isAppInForeground(app));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, PeoplesDailyDetailActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        assertTrue(app.isAppInForeground(app));
    }

    @Test
    public void exitFinishesActivities() {
        // The details activity is started with the URL extra that openPage would pass.
        Intent intent = new Intent(app, PeoplesDailyDetailActivity.class).putExtra("detailsH5Url", "https://d");
        PeoplesDailyDetailActivity details = Robolectric.buildActivity(PeoplesDailyDetailActivity.class, intent).setup().get();
        app.selfMediaList.add(new XYSelfMediaBean.XYEntity());
        // Exit finishes the open details activity and saves the one followed self-media entry
        // under "subscribeCats" in DataCache.
        app.exitApp();
        assertTrue(details.isFinishing());
        assertEquals(1, DataCache.getInstance(app).getList("subscribeCats").size());
    }
}
