package com.dm.mdstream.internal;

import com.dm.mdstream.bridge.model.ShareInfo;
import com.dm.mdstream.ui.ActivityContext;

/**
 * Implemented by the host, which does the sharing itself.
 */
public interface ShareCallBack {

    /**
     * shareInfo is null when the page asked to share before sending any.
     */
    void onShare(ActivityContext activityContext, ShareInfo shareInfo);
}
