/*
 * Creates the stream module's list and details screens, either as fragments to embed or by
 * launching StreamActivity. Details screens get a full page URL from generateDetailsH5Url, which
 * both the four-argument fragment factory and openStreamDetailsPage call. The two open methods
 * return silently on a null activity or an empty key. They also refuse to launch until
 * MediumReporter reports the app as verified, showing MediumUtils' failure notice instead.
 */
package com.dm.mdstream.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dm.mdstream.internal.MediumReporter;
import com.dm.mdstream.ui.StreamActivity;
import com.dm.mdstream.ui.StreamDetailsFragment;
import com.dm.mdstream.ui.StreamFragment;
import com.dm.mdstream.ui.StreamListFragment;

import java.net.URLEncoder;

/***
 * 渲染页面加载
 */
public class StreamPageUtils {

    public static StreamFragment createStreamListFragment(String recKey) {
        return StreamListFragment.newInstance(recKey);
    }

    public static StreamFragment createStreamDetailsFragment(String detailsUrl) {
        return StreamDetailsFragment.newInstance(detailsUrl);
    }

    /**
     * Unlike the one-argument overload, which takes a ready URL, this one first builds the URL
     * from the raw id, topId, showMode and extra.
     */
    public static StreamFragment createStreamDetailsFragment(String detailsH5Url, String topId, String showMode, String extra) {
        String detailsUrl = generateDetailsH5Url(detailsH5Url, topId, showMode, extra);
        return StreamDetailsFragment.newInstance(detailsUrl);
    }

    /**
     * Builds the details page URL. topId takes precedence over showMode, and a value of "0" counts
     * as absent. Example: topId "5" gives ...details.html?id=X&topId=5&key=E&appKey=K, with X and E
     * URL-encoded. A null id, extra or appKey is appended as the text "null".
     */
    public static String generateDetailsH5Url(String detailsH5Url, String topId, String showMode, String extra) {
        StringBuilder detailsUrl = new StringBuilder();
        // The key is read from the shared MediumReporter instance on every call, so it reflects
        // whatever key the reporter holds at that moment.
        String appKey = MediumReporter.getInstance().getAppKey();
        detailsH5Url = URLEncoder.encode(String.valueOf(detailsH5Url));
        extra = URLEncoder.encode(String.valueOf(extra));
        if (!TextUtils.isEmpty(topId) && !TextUtils.equals(topId, "0")) {
            detailsUrl.append("https://m.details.example/details.html").append("?id=").append(detailsH5Url).append("&topId=").append(topId);
        } else if (!TextUtils.isEmpty(showMode) && !TextUtils.equals(showMode, "0")) {
            detailsUrl.append("https://m.details.example/details.html").append("?id=").append(detailsH5Url).append("&interruptId=").append(showMode);
        } else {
            detailsUrl.append("https://m.details.example/details.html").append("?id=").append(detailsH5Url);
        }
        // These two parameters come after whichever branch ran, so every result ends with key and
        // appKey.
        detailsUrl.append("&key=").append(extra)
                .append("&appKey=").append(appKey);
        return detailsUrl.toString();
    }

    public static void openStreamListPage(Activity activity, String recKey) {
        if (activity == null || TextUtils.isEmpty(recKey)) {
            return;
        }

        // Verification is checked only after the argument checks pass, so a null activity or empty
        // recKey never shows the failure notice.
        if (!MediumReporter.getInstance().isAppVerified()) {
            MediumUtils.showVerifyFailed();
            return;
        }

        Intent intent = new Intent();

        // StreamActivity reads the list key from the extra named "recKey".
        intent.putExtra("recKey", recKey);
        intent.setClass(activity, StreamActivity.class);
        activity.startActivity(intent);
    }

    public static void openStreamDetailsPage(Activity activity, String detailsH5Url, String topId, String showMode, String extra) {
        if (activity == null || TextUtils.isEmpty(detailsH5Url)) {
            return;
        }

        if (!MediumReporter.getInstance().isAppVerified()) {
            MediumUtils.showVerifyFailed();
            return;
        }

        Intent intent = new Intent();

        String detailsUrl = generateDetailsH5Url(detailsH5Url, topId, showMode, extra);
        // The extra holds the complete built URL with its encoded parameters, not the raw
        // detailsH5Url passed in.
        intent.putExtra("detailsH5Url", detailsUrl);
        intent.setClass(activity, StreamActivity.class);
        activity.startActivity(intent);
    }

}
