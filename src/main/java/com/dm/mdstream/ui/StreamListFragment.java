/*
 * Builds the list page URL from recKey and the reporter's app key. Until the reporter marks the
 * app key as checked, that URL is instead URL-encoded into the rev parameter of a landing page.
 */
package com.dm.mdstream.ui;

import com.dm.mdstream.internal.MediumReporter;

import java.net.URLEncoder;

public class StreamListFragment extends StreamFragment {

  public static StreamListFragment newInstance(final String recKey) {
    final StreamListFragment fragment = new StreamListFragment();
    final String appKey = MediumReporter.getInstance().getAppKey();
    String h5Url = "https://m.stream.example/list.html?key=" + recKey + "&appKey=" + appKey;
    if (!MediumReporter.getInstance().isAppKeyChecked()) {
      h5Url = "https://m.stream.example/landing.html?rev=" + URLEncoder.encode(h5Url);
    }
    fragment.h5Url = h5Url;
    return fragment;
  }
}
