/*
 * Sends JSON POST requests to the stream server through one shared OkHttpClient and parses replies
 * with Gson. postOpLog uploads an already built log body and only logs the outcome. verifyAppKey
 * asks the server about the current app key and stores the result in MediumReporter;
 * streamingListData checks that result before fetching. streamingListData posts paging parameters,
 * hands the raw JSON to the caller's StCallback on the main thread, then builds view and
 * recommendation event records from the returned items and uploads them through postOpLog. Every
 * request is asynchronous, and OkHttp runs its callbacks on background threads.
 */
package com.dm.mdstream.internal;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dm.mdstream.internal.models.AppVerify;
import com.dm.mdstream.internal.models.Article;
import com.dm.mdstream.internal.models.HitStream;
import com.dm.mdstream.utils.MediumUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 调用Server API的实现处
 */
public class ServiceProvider {

    /**
     * Used both to build each RequestBody and as the explicit Content-Type header.
     */
    public static final String MEDIA_TYPE = "application/json; charset=utf-8";

    public Gson gson;
    public Handler uiHandler;
    public OkHttpClient httpClient;

    public ServiceProvider() {

        gson = new Gson();

        // Bound to the main looper so StCallback methods run on the UI thread, whichever thread
        // OkHttp calls back on.
        uiHandler = new Handler(Looper.getMainLooper());

        // callTimeout caps the whole call at 30 s, including connect, write and read; the other
        // three limits apply to each of those steps separately.
        httpClient = new OkHttpClient.Builder()
                .callTimeout(30000, TimeUnit.MILLISECONDS)
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * 向日志系统上传日志
     */
    public void postOpLog(String logTxt) {

        // The text is sent unchanged, so the caller must pass JSON; Tracker.send passes the output
        // of MediumUtils.appendLogs.
        RequestBody body = RequestBody.create(MediaType.parse(MEDIA_TYPE), logTxt);

        Request request = new Request.Builder()
                .addHeader("Content-Type", MEDIA_TYPE)
                .url("https://api.mdstream.example/op_log")
                .post(body)
                .build();

        Call call = httpClient.newCall(request);
        // Fire and forget: failures are only logged, with no retry and no report back to the
        // caller.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("error: %s", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {

                try {
                    if (response.isSuccessful() && null != response.body()) {
                        String result = response.body().string();
                        Logger.d("The result of [%s]: {%s}",
                                response.request().toString(),
                                result);
                    } else {
                        // Closes the body when it is not read; in the success branch, string()
                        // reads the body fully and closes it.
                        response.close();
                    }
                } catch (IOException e) {
                    Logger.e("error: %s", e.getMessage());
                }
            }
        });
    }

    /**
     * 向流引擎获取新的流数据
     */
    public void streamingListData(final String recKey, final int action, int limit, int offset, final StCallback callback) {

        // isAppVerified is false until verifyAppKey succeeds, so calls made before that fail here;
        // this failure reaches the callback synchronously on the calling thread, not through
        // uiHandler.
        if (!MediumReporter.getInstance().isAppVerified()) {

            // App Key 验证错误 提示信息
            MediumUtils.showVerifyFailed();

            if (null != callback) {
                callback.onFailure(new IOException("App key验证失败"));
            }
            return;
        }

        final int maxLimit = 20;
        // Caps the page size at 20; for example, a limit of 50 becomes 20, and a limit of 5 stays
        // 5.
        limit = Math.min(maxLimit, limit);

        // Action 0 restarts from the first item; for example, action 0 with offset 40 sends offset
        // 0, while other actions keep the caller's offset.
        if (0 == action) {
            offset = 0;
        }

        JsonObject jObj = new JsonObject();
        jObj.addProperty("appKey", MediumReporter.getInstance().getAppKey());
        jObj.addProperty("userId", MediumUtils.getUId());
        jObj.addProperty("rpKey", recKey);
        jObj.addProperty("action", action);
        jObj.addProperty("limit", limit);
        jObj.addProperty("offset", offset);

        RequestBody body = RequestBody.create(MediaType.parse(MEDIA_TYPE), jObj.toString());

        final Request request = new Request.Builder()
                .addHeader("Content-Type", MEDIA_TYPE)
                .url("https://api.mdstream.example/get_contents")
                .post(body)
                .build();

        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

                if (null != callback) {
                    if (null != uiHandler) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(e);
                            }
                        });
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) {

                try {
                    // A non-2xx reply or an empty body reaches the caller as onFailure.
                    if (response.isSuccessful() && null != response.body()) {
                        final String result = response.body().string();
                        // Gson returns null for an empty body, which is turned into an IOException
                        // so that it takes the failure path.
                        final HitStream hitStream = gson.fromJson(result, HitStream.class);
                        if (null == hitStream) {
                            throw new IOException("empty body");
                        }

                        if (null != callback) {
                            if (null != uiHandler) {
                                // errCode 0 passes the raw JSON and offsetPlusValue, for use as
                                // the next offset; any other code becomes onFailure carrying the
                                // server's errMsg.
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (0 == hitStream.errCode) {
                                            callback.onResponse(result, hitStream.offsetPlusValue);
                                        } else {
                                            callback.onFailure(new IOException(hitStream.errMsg));
                                        }
                                    }
                                });
                            }
                        }

                        Logger.d("The result of [%s]: {%s}",
                                response.request().toString(),
                                hitStream.errMsg);

                        // A nonzero errCode stops here, after the caller's callback is queued, so
                        // no view logs are sent for failed replies.
                        if (0 != hitStream.errCode) {
                            return;
                        }

                        // Needs the Tracker to be set. This map is the shared base, and each
                        // record below copies it into a new HashMap so per-record keys do not leak
                        // into other records. These uploads run on the OkHttp thread, whether or
                        // not the UI callback has run yet.
                        Map<String, Object>  contextInfo = MediumReporter.getInstance().getTracker().getContextInfo();

                        // A first-page request (action 0) adds one extra record with event_id
                        // 100002 that carries only the recommendation key.
                        if(action == 0) {

                            List<Map<String, Object>> recLogs = new ArrayList<>();
                            Map<String, Object> recLog = new HashMap<>(contextInfo);
                            recLog.put("recommend", recKey);
                            recLog.put("event_id", "100002");

                            recLogs.add(recLog);

                            JsonObject jRecLog = MediumUtils.appendLogs(gson, recLogs);
                            Logger.d("send rec click log: %s", jRecLog.toString());
                            MediumReporter.getInstance().getServiceProvider().postOpLog(jRecLog.toString());
                        }

                        List<Map<String, Object>> viewLogs = new ArrayList<>();

                        // One record per top item, carrying both its top id and its item id; the
                        // whole list goes out in a single postOpLog call, even when it is empty.
                        for(Article item : hitStream.topData) {

                            Map<String, Object> viewLog = new HashMap<>(contextInfo);
                            viewLog.put("recommend", recKey);
                            viewLog.put("top", item.topId);
                            viewLog.put("item", item.trueId);
                            viewLog.put("event_id", "100004");

                            viewLogs.add(viewLog);
                        }

                        JsonObject jTopViewLog = MediumUtils.appendLogs(gson, viewLogs);
                        MediumReporter.getInstance().getServiceProvider().postOpLog(jTopViewLog.toString());

                        // A fresh list, so the top items are not sent again with the regular
                        // items.
                        viewLogs = new ArrayList<>();
                        for(Article item : hitStream.data) {

                            Map<String, Object> viewLog = new HashMap<>(contextInfo);
                            viewLog.put("recommend", recKey);
                            viewLog.put("item", item.trueId);
                            // The interfere key is added only when interruptId differs from "0"; a
                            // null interruptId also differs, so the key is added with a null
                            // value.
                            if(!TextUtils.equals(item.interruptId, "0")) {
                                viewLog.put("interfere", item.interruptId);
                            }
                            viewLog.put("event_id", "100004");

                            viewLogs.add(viewLog);
                        }

                        JsonObject jViewLog = MediumUtils.appendLogs(gson, viewLogs);
                        MediumReporter.getInstance().getServiceProvider().postOpLog(jViewLog.toString());
                    } else {
                        // Closes the unread body, then throws so the catch block routes this reply
                        // to onFailure; for example, a 500 status gives the message "HTTP 500".
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                } catch (IOException e) {
                    Logger.e("error: %s", e.getMessage());
                    // Reuses this Callback's own onFailure, so response errors and transport
                    // errors reach the caller the same way.
                    onFailure(call, e);
                }
            }
        });
    }

    /**
     * 调用API，验证 App Key
     */
    public void verifyAppKey() {
        // Call this only after setStreamBuilder; otherwise getAppKey supplies an empty string.
        JsonObject jObj = new JsonObject();
        jObj.addProperty("appKey", MediumReporter.getInstance().getAppKey());

        RequestBody body = RequestBody.create(MediaType.parse(MEDIA_TYPE), jObj.toString());

        Request request = new Request.Builder()
                .addHeader("Content-Type", MEDIA_TYPE)
                .url("https://api.mdstream.example/get_app")
                .post(body)
                .build();

        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a transport failure, appVerified keeps its previous value, which starts as
                // false, so streaming stays blocked.
                Logger.e("error: %s", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {

                try {
                    if (response.isSuccessful() && null != response.body()) {

                        String result = response.body().string();
                        AppVerify appVerify = gson.fromJson(result, AppVerify.class);
                        // The key counts only for the app whose package matches the server record;
                        // for example, errCode 0 with a different package name still stores false.
                        // A non-2xx reply leaves the flag unchanged.
                        String packageName = MediumReporter.getInstance().getTracker().getMdPackageName();

                        // App Key 验证结果
                        MediumReporter.getInstance().setAppVerified(0 == appVerify.errCode
                                && TextUtils.equals(packageName, appVerify.packageName));

                        Logger.d("The result of [%s]: {%s}",
                                response.request().toString(),
                                appVerify.errMsg);
                    }
                } catch (IOException e) {
                    Logger.e("error: %s", e.getMessage());
                }
            }
        });
    }
}
