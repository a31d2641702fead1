package com.galvovex.product;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.dm.mdstream.internal.MediumReporter;
import com.dm.mdstream.ui.StreamActivity;
import com.dm.mdstream.utils.StreamPageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would (Robolectric creates ReaderApplication from the manifest), then
 * opens the stream list page for -DrecKey as a tap in the app would, and prints what a user sees.
 * Run with: mvn -B -q test -Dtest=Launcher -DrecKey=news
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Robolectric has already created the application from the manifest and run onCreate.
        ReaderApplication app = ReaderApplication.getInstance();
        System.out.println("global address:   " + app.globalAddress);
        System.out.println("political address: " + app.politicalAddress);
        System.out.println("daily address:    " + app.peoplesDailyAddress);
        System.out.println("carousel style:   " + app.carouselStyle + " (full screen " + app.isCarouselFullScreen
                + ", title " + app.isCarouselShowTitle + ")");
        // The fallback text is printed when no font has been chosen and saved.
        System.out.println("font:             " + app.getSharedPreferences("changeFontMsg", 0)
                .getString("changeFont", "FZLTXHK-GBK_YS.ttf (bundled)"));
        System.out.println("night mode:       " + app.isNightMode + ", connected: " + app.networkStateMonitor.isConnected);

        MediumReporter reporter = MediumReporter.getInstance();
        // the app-key verification is asked at start; wait for its answer
        while (reporter.getServiceProvider().httpClient.dispatcher().runningCallsCount() > 0) {
            Thread.sleep(100);
        }
        System.out.println("app key verified: " + reporter.isAppVerified());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // recKey defaults to "news" when the property is not given.
        StreamPageUtils.openStreamListPage(activity, System.getProperty("recKey", "news"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // No started activity means openStreamListPage showed a toast instead of opening the page.
        if (intent == null) {
            System.out.println("shown instead:    " + ShadowToast.getTextOfLatestToast());
            return;
        }
        StreamActivity page = Robolectric.buildActivity(StreamActivity.class, intent).setup().get();
        // The cast gives access to the support action bar that holds the page title.
        System.out.println("page title:       " + ((AppCompatActivity) page).getSupportActionBar().getTitle());
        System.out.println("page URL:         " + shadowOf(page.streamFragment.webView).getLastLoadedUrl());
    }
}
