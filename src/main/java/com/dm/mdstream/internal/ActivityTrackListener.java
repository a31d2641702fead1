/*
 * Callbacks made as an activity starts and as it stops.
 */
package com.dm.mdstream.internal;

import android.app.Activity;

public interface ActivityTrackListener {

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);
}
