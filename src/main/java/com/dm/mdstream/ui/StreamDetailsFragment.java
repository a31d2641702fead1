/*
 * A stream fragment whose h5Url is the details page address given to newInstance.
 */
package com.dm.mdstream.ui;

public class StreamDetailsFragment extends StreamFragment {

  public static StreamDetailsFragment newInstance(final String detailsH5Url) {
    final StreamDetailsFragment fragment = new StreamDetailsFragment();
    fragment.h5Url = detailsH5Url;
    return fragment;
  }
}
