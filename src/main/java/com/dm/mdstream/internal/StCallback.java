/*
 * Receives streamingListData outcomes: an IOException, or the raw JSON with the next offset.
 */
package com.dm.mdstream.internal;

import java.io.IOException;

public interface StCallback {

    void onFailure(IOException e);

    void onResponse(String result, int offset);
}
