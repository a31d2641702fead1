/*
 * Holds the process-wide singleton through which the SDK's classes share one Tracker, one
 * ServiceProvider, the stream builder and two app-key status flags. Activity start and stop events
 * from the Application lifecycle callbacks are passed on to every registered
 * ActivityTrackListener; Tracker's ActivityTracker registers itself here to follow foreground and
 * background changes. The constructor creates the ServiceProvider, while tracker and streamBuilder
 * stay null until their setters run, so getTracker and getStreamBuilder return null before setup.
 */
package com.dm.mdstream.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dm.mdstream.MdStream;
import com.dm.mdstream.ui.ActivityContext;

import java.util.HashSet;
import java.util.Set;

/**
 * 容器类，用来保存 {@link Tracker} {@link ServiceProvider}
 * 以及 运行生命周期中的一些状态数据
 */
public class MediumReporter {

    /**
     * Created on first use by getInstance and reused by every later call.
     */
    public static MediumReporter sInstance;

    public Tracker tracker;
    public ServiceProvider serviceProvider;
    public MdStream.Builder streamBuilder;
    public ActivityContext activityContext;

    /**
     * Reported in every record built by Tracker.getContextInfo.
     */
    public boolean appKeyChecked;
    /**
     * Set only by ServiceProvider.verifyAppKey from the server reply; while false,
     * streamingListData fails at once.
     */
    public boolean appVerified;

    /**
     * A set, so adding the same listener twice registers it once; notification order is not
     * defined.
     */
    public Set<ActivityTrackListener> activityTrackListeners = new HashSet<>();

    public MediumReporter() {
        serviceProvider = new ServiceProvider();
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two racing
     * threads from each creating one.
     */
    public static MediumReporter getInstance() {
        if (sInstance == null) {
            synchronized (MediumReporter.class) {
                if (sInstance == null) {
                    sInstance = new MediumReporter();
                }
            }
        }
        return sInstance;
    }

    public void addActivityTrackListener(ActivityTrackListener listener) {
        activityTrackListeners.add(listener);
    }

    /**
     * Each call registers a new callbacks object, so calling it twice makes every listener hear
     * each start and stop twice.
     */
    public void enableAutoActivityReports(Application application) {
        application.registerActivityLifecycleCallbacks(new MediumActivityCallbacks());
    }

    public ActivityContext getActivityContext() {
        return activityContext;
    }

    public String getAppKey() {
        // Falls back to an empty string when no builder is set, so requests built before setup
        // carry an empty appKey.
        if (null == streamBuilder) {
            return "";
        }
        return streamBuilder.getAppKey();
    }

    public ServiceProvider getServiceProvider() {
        return serviceProvider;
    }

    public MdStream.Builder getStreamBuilder() {
        return streamBuilder;
    }


    public Tracker getTracker() {
        return tracker;
    }


    public boolean isAppKeyChecked() {
        return appKeyChecked;
    }

    public boolean isAppVerified() {
        return appVerified;
    }

    /**
     * Listeners run synchronously on the calling thread, which is the main thread when the
     * lifecycle callbacks call it.
     */
    public void notifyActivityStarted(Activity activity) {

        for (ActivityTrackListener listener : activityTrackListeners) {
            listener.onActivityStarted(activity);
        }
    }

    public void notifyActivityStopped(Activity activity) {

        for (ActivityTrackListener listener : activityTrackListeners) {
            listener.onActivityStopped(activity);
        }
    }

    public void removeActivityTrackListener(ActivityTrackListener listener) {
        activityTrackListeners.remove(listener);
    }

    public void setActivityContext(ActivityContext activityContext) {
        this.activityContext = activityContext;
    }

    public void setAppKeyChecked(boolean appKeyChecked) {
        this.appKeyChecked = appKeyChecked;
    }

    public void setAppVerified(boolean appVerified) {
        this.appVerified = appVerified;
    }

    public void setStreamBuilder(MdStream.Builder streamBuilder) {
        this.streamBuilder = streamBuilder;
    }

    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Only start and stop are forwarded; the other lifecycle events are no-ops.
     */
    public class MediumActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            notifyActivityStarted(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            notifyActivityStopped(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

}
