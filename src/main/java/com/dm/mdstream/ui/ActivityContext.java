package com.dm.mdstream.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The activity and view of the stream page in front, handed to the host's ShareCallBack.
 */
public class ActivityContext {

  public Activity activity;
  public View view;

  public ActivityContext(Activity activity, View view) {
    this.activity = activity;
    this.view = view;
  }

  /**
   * Returns the activity itself, so hosts get an Activity-backed Context.
   */
  public Context getContext() {
    return activity;
  }
}
