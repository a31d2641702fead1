/*
 * Lazily created singleton that fills ShareSDK share parameters and shares through the platform
 * looked up by name. When no platform matches, it shows a toast instead.
 */
package com.galvovex.product.share;

import android.content.Context;
import android.text.TextUtils;

import com.galvovex.product.util.ToastUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shares through ShareSDK to the platform named.
 */
public class ShareHelper {
    private static ShareHelper instance;
    private Context context;

    public static ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper();
        }
        // Every getInstance call replaces the context that the toast uses.
        instance.context = context;
        return instance;
    }

    public void share(String title, String url, String thumbUrl, String imageUrl, String content, String platformName) {
        // An empty name skips the lookup. That case and an unknown platform both end with the
        // toast.
        Platform platform = TextUtils.isEmpty(platformName) ? null : ShareSDK.getPlatform(platformName);
        if (platform == null) {
            ToastUtils.show(context, "暂不支持该分享平台");
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.title = title;
        params.url = url;
        // imageUrl wins. For example, an empty imageUrl with thumbUrl t.png sends t.png.
        params.imageUrl = TextUtils.isEmpty(imageUrl) ? thumbUrl : imageUrl;
        params.text = content;
        platform.share(params);
    }
}
