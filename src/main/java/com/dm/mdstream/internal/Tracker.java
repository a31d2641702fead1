/*
 * Builds the key-value context attached to analytics records and uploads single-event logs through
 * ServiceProvider.postOpLog. Three maps hold app, device and user parameters; the constructor
 * fills them once, and set and the session helpers can later overwrite user entries. The inner
 * ActivityTracker follows activity starts and stops through MediumReporter. When the app returns
 * after the session timeout, it flags an expiry that makes the next send add event_id 100001; for
 * stream activities it sends that record itself, with a fresh session id.
 */
package com.dm.mdstream.internal;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dm.mdstream.BuildConfig;
import com.dm.mdstream.utils.MediumUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收集信息，帮助发送日志
 */
public class Tracker {

    public Context context;

    public Gson gson;

    public final Map<String, String> appBaseParams = new HashMap<String, String>();
    public final Map<String, String> deviceParams = new HashMap<String, String>();
    public final Map<String, String> userParams = new HashMap<String, String>();

    public ActivityTracker activityTracker;

    /**
     * The context must be non-null, because the package name and network type are read at once.
     */
    public Tracker(Context context) {
        this.context = context;

        gson = new Gson();
        activityTracker = new ActivityTracker();

        appendAppParams();
        appendUserParams();
        appendDeviceParams();
    }


    private void appendAppParams() {
        appBaseParams.put("ai", getMdPackageName());
    }

    private void appendDeviceParams() {
        deviceParams.put("os", "android");
        deviceParams.put("device_model", MediumUtils.getDeviceModel());
        deviceParams.put("device_brand", MediumUtils.getDeviceBrand());
        deviceParams.put("sdk", BuildConfig.VERSION_NAME);
        deviceParams.put("net", MediumUtils.getNetworkType(context));
    }

    private void appendUserParams() {
        userParams.put("client_type", "app");

        // The first session id is the wall-clock time in milliseconds when the Tracker is
        // constructed.
        userParams.put("session_id", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 设置是否自动监测 event_id 100001
     */
    public void enableAutoActivityTracking(boolean enabled) {
        activityTracker.enableAutoActivityTracking(enabled);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns a new map on each call, so callers may add keys to it. The app parameters are put
     * last and win any key clash. The map holds Objects because app_key_checked is a Boolean.
     */
    public Map<String, Object> getContextInfo() {

        Map<String, Object> logTxt = new HashMap<>();

        logTxt.putAll(userParams);
        logTxt.putAll(deviceParams);
        logTxt.putAll(appBaseParams);

        // 开启流服务前 app key是否经过了服务器验证
        logTxt.put("app_key_checked", MediumReporter.getInstance().isAppKeyChecked());

        return logTxt;
    }

    public String getMdPackageName() {
        return context.getPackageName();
    }

    /**
     * 发送日志，'&t' 为 'start' 时开启新的 session
     */
    public void send(Map<String, String> logTxt) {

        // Matched without regard to case, so "START" also counts. The marker is removed from the
        // caller's own map so it is not uploaded, and the session id is reset to the current time
        // in milliseconds.
        if ("start".equalsIgnoreCase(logTxt.get("&t"))) {

            String sessionId = String.valueOf(System.currentTimeMillis());
            userParams.put("session_id", sessionId);

            logTxt.remove("&t");
            Logger.d("Start new session : %s", sessionId);
        }

        // needStartNewSession clears the flag, so only the first send after an expiry carries
        // 100001, replacing any event_id the caller set.
        if(activityTracker.needStartNewSession()) {
            logTxt.put("event_id", "100001");
        }

        // Later puts win, so caller entries override user, device and app entries, in that order
        // of precedence.
        Map<String, String> contextInfo = new HashMap<>();
        contextInfo.putAll(appBaseParams);
        contextInfo.putAll(deviceParams);
        contextInfo.putAll(userParams);
        contextInfo.putAll(logTxt);

        List<Map<String, String>> logs = new ArrayList<>();
        logs.add(contextInfo);

        // 生成日志
        JsonObject jLog = MediumUtils.appendLogs(gson, logs);
        Logger.d("send op log: %s", jLog.toString());

        // 向日志系统上传日志
        MediumReporter.getInstance()
                .getServiceProvider()
                .postOpLog(jLog.toString());
    }

    /**
     * 利用自定义的内容，复写SDK默认参数
     */
    public void set(String key, String value) {
        // A null or empty key is ignored; a null value is stored as given.
        if(!TextUtils.isEmpty(key)) {
            userParams.put(key, value);
        }
    }

    public void setAppKey(String appKey) {
        set("client_id", appKey);
    }

    /**
     * Converts seconds to milliseconds; for example, 30 becomes 30000.
     */
    public void setSessionTimeout(long seconds) {
        activityTracker.setSessionTimeout(seconds * 1000);
    }

    /**
     * A null or empty id falls back to MediumUtils.getUId().
     */
    public void setUserId(String userId) {
        set("user_id", TextUtils.isEmpty(userId) ? MediumUtils.getUId() : userId);
    }

    public void updateSessionId(String sessionId) {
        set("session_id", sessionId);
    }

    public class ActivityTracker implements ActivityTrackListener {

        public boolean enabled;
        public long activityStoppedTime;
        /**
         * -1 means no timeout is set; isSessionExpired treats anything below one second as one
         * second.
         */
        public long sessionTimeout = -1;

        /**
         * Count of activities started but not yet stopped; 0 means the app is in the background.
         */
        public int lifecycleCount;
        public boolean isSessionExpired;

        private ActivityTracker() {

        }

        /**
         * For example, stopped at 10000 ms with a 30000 ms timeout, the session expires at 40000
         * ms; with no timeout set, it expires at 11000 ms. activityStoppedTime starts at 0, so the
         * first start counts as expired once uptime passes the limit.
         */
        private boolean isSessionExpired() {

            long now = SystemClock.elapsedRealtime();
            return now >= activityStoppedTime + Math.max(1000, sessionTimeout);
        }

        private void trackListener() {

            // 只有当session timeout >= 0 或者 设定为自动监测的时候才注册监听
            if (sessionTimeout < 0 && !enabled) {
                MediumReporter.getInstance().removeActivityTrackListener(this);
            } else {
                MediumReporter.getInstance().addActivityTrackListener(this);
            }
        }

        public void enableAutoActivityTracking(boolean enabled) {
            this.enabled = enabled;

            trackListener();
        }

        public boolean needStartNewSession() {
            // Read and clear, so each expiry is reported to send only once.
            boolean isNew = isSessionExpired;
            isSessionExpired = false;
            return isNew;
        }


        @Override
        public void onActivityStarted(Activity activity) {
            // Expiry is checked only when the count goes from zero to one, so moving between
            // activities in the foreground never expires the session.
            if (0 == lifecycleCount && isSessionExpired()) {
                isSessionExpired = true;
            }
            ++lifecycleCount;

            // Activity页面有关联的流页面的时候，前台时发送event_id 100001 标识产生了新的session
            boolean isNative = false;
            // Needs the stream builder to be set before a tracked activity starts. Classes are
            // matched by simple name only, so same-named classes in different packages also match.
            List<Class<? extends Activity>> nativeStreams = MediumReporter.getInstance().getStreamBuilder().getNativeStreamActivityClasses();
            if(null != nativeStreams) {
                for(Class<?> stream : nativeStreams) {
                    if(TextUtils.equals(stream.getSimpleName(), activity.getClass().getSimpleName())) {
                        isNative = true;
                        break;
                    }
                }
            }

            // Outside a stream activity, the flag stays set until the next send call picks it up.
            if(isSessionExpired && isNative) {
                Map<String, String> logTxt = new HashMap<>();

                logTxt.put("&t", "start");

                // 自动发送event_id：100001
                Tracker.this.send(logTxt);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The clamp keeps more stops than starts from pushing the count below zero, for
            // example when the listener was registered while an activity was already started.
            lifecycleCount = Math.max(0, --lifecycleCount);
            if (0 == lifecycleCount) {
                // 记录进入后台的时间，用于计算session是否过期
                activityStoppedTime = SystemClock.elapsedRealtime();
            }

            Logger.d("Activity is in background [%s]", activity.getClass().getSimpleName());
        }

        /**
         * Takes milliseconds and re-evaluates whether the listener stays registered.
         */
        public void setSessionTimeout(long milliSeconds) {
            sessionTimeout = milliSeconds;

            trackListener();
        }
    }
}
