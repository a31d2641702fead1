/*
 * Configures and starts the SDK from a fluent Builder. build() hands the builder to the private
 * constructor, which sets up logging and Hawk storage and creates a Tracker carrying the user id
 * and app key. It then registers both the tracker and the builder with the shared MediumReporter
 * singleton. Automatic activity reports are enabled only for an Application context, and the app
 * key check through the reporter's service provider runs last.
 */
package com.dm.mdstream;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.dm.mdstream.bridge.model.ShareChannel;
import com.dm.mdstream.internal.MediumReporter;
import com.dm.mdstream.internal.ShareCallBack;
import com.dm.mdstream.internal.Tracker;
import com.orhanobut.hawk.Hawk;

import java.util.List;

/**
 * Medium sdk
 */

public class MdStream {

  /**
   * The anonymous adapter captures the flag and ignores priority and tag, so true emits every
   * message and false silences all of them.
   */
  private void initLogger(final boolean loggable) {
    // A method count of zero drops call-site stack lines, leaving only the message under the
    // MdStream tag.
    FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
        .showThreadInfo(false)
        .methodCount(0)
        .methodOffset(7)
        .tag("MdStream")
        .build();

    // Logger keeps a list of adapters, so each build() adds another one alongside any registered
    // earlier.
    Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
      @Override public boolean isLoggable(int priority, String tag) {
        return loggable;
      }
    });
  }

  private MdStream(Builder builder) {
    initLogger(builder.loggable);
    initStorage(builder.context);

    // The session timeout is fixed here rather than taken from the builder, and newTracker always
    // enables automatic activity tracking.
    Tracker tracker = newTracker(builder.context, 1800L);
    tracker.setUserId(builder.userId);
    tracker.setAppKey(builder.appKey);
    // Both go to the process-wide singleton rather than to this instance, which keeps no fields of
    // its own.
    MediumReporter.getInstance().setTracker(tracker);
    MediumReporter.getInstance().setStreamBuilder(builder);

    // An Activity or other non-Application context still gets a tracker, but no automatic activity
    // reports.
    if(builder.context instanceof Application){
      MediumReporter.getInstance().enableAutoActivityReports((Application)builder.context);
    }

    MediumReporter.getInstance().getServiceProvider().verifyAppKey();
  }

  private void initStorage(Context context) {
    Hawk.init(context)
        .build();
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  private Tracker newTracker(Context context, long sessionTimeout) {
    Tracker tracker = new Tracker(context);
    tracker.setSessionTimeout(sessionTimeout);
    tracker.enableAutoActivityTracking(true);
    return tracker;
  }

  /**
   * Holds every setting in public fields, and each setter returns the same builder for chaining.
   * The private constructor means instances come only from newBuilder().
   */
  public static class Builder {
    public Context context;
    public boolean loggable;
    public ActionBarConfig actionBarConfig;
    public String appKey;
    public String userId;
    public ShareCallBack shareCallBack;
    public List<Class<? extends Activity>> nativeStreamActivityClasses;
    public ShareChannel[] supportShareChannels;
    public Class<? extends Activity> streamDetailsActivityClass;

    private Builder() {

    }

    public Builder actionBarConfig(ActionBarConfig actionBarConfig) {
      this.actionBarConfig = actionBarConfig;
      return this;
    }

    public Builder appKey(String appKey) {
      this.appKey = appKey;
      return this;
    }

    public MdStream build() {
      return new MdStream(this);
    }

    public Builder context(Context context) {
      this.context = context;
      return this;
    }

    public ActionBarConfig getActionBarConfig() {
      return actionBarConfig;
    }

    public String getAppKey() {
      return appKey;
    }

    public List<Class<? extends Activity>> getNativeStreamActivityClasses() {
      return nativeStreamActivityClasses;
    }

    public ShareCallBack getShareCallBack() {
      return shareCallBack;
    }

    public Class<? extends Activity> getStreamDetailsActivityClass() {
      return streamDetailsActivityClass;
    }

    public ShareChannel[] getSupportShareChannels() {
      return supportShareChannels;
    }

    public Builder loggable(boolean loggable) {
      this.loggable = loggable;
      return this;
    }

    public Builder nativeStreamActivityClasses(
        List<Class<? extends Activity>> nativeStreamActivityClasses) {
      this.nativeStreamActivityClasses = nativeStreamActivityClasses;
      return this;
    }

    public Builder shareCallBack(ShareCallBack shareCallBack) {
      this.shareCallBack = shareCallBack;
      return this;
    }

    public Builder streamDetailsActivityClass(Class<? extends Activity> streamDetailsActivityClass) {
      this.streamDetailsActivityClass = streamDetailsActivityClass;
      return this;
    }

    public Builder supportShareChannels(ShareChannel[] supportShareChannels) {
      this.supportShareChannels = supportShareChannels;
      return this;
    }

    public Builder userId(String userId) {
      this.userId = userId;
      return this;
    }
  }
}
