/*
 * Static helpers for the stream SDK: the verify-failure toast, a device id kept in Hawk, the log
 * upload wrapper, device and network descriptions, and navigation-bar checks. Each one reads
 * platform or Hawk state when it is called and keeps no state of its own in this class.
 */
package com.dm.mdstream.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.dm.mdstream.internal.MediumReporter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MediumUtils {

    /**
     * App Key 验证错误 提示信息
     */
    public static void showVerifyFailed() {
        // Uses the tracker's context, so the tracker must already exist.
        Toast.makeText(MediumReporter.getInstance().getTracker().getContext(), "App key验证失败",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 设备唯一标识，第一次生成后保存在 Hawk 中
     */
    public static String getUId() {
        String uid = Hawk.get("md_uid");
        // A stored empty string also counts as missing and gets replaced by a new random id.
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString();
            Hawk.put("md_uid", uid);
        }
        return uid;
    }

    /**
     * 日志上传格式 {"logs": [...]}
     */
    public static JsonObject appendLogs(Gson gson, List<? extends Map<String, ?>> logs) {
        JsonObject jObj = new JsonObject();
        // Each map becomes one JSON object, in the list's order.
        jObj.add("logs", gson.toJsonTree(logs));
        return jObj;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected yet, is reported as none.
        if (null == info || !info.isConnected()) {
            return "none";
        }
        // Only Wi-Fi gives wifi. Any other connected type, Ethernet included, is reported as
        // mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * 屏幕实际尺寸大于可用尺寸时存在虚拟导航栏
     */
    public static boolean isNavigationBarExist(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        // getRealMetrics includes system decorations and getMetrics leaves them out. For example,
        // a real height of 1920 against a usable 1794 gives true. A bar placed at the side shows
        // up in the width comparison instead.
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }

    public static int getNavigationBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system defines no such dimension, and the method then
        // returns 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
