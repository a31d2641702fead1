/*
 * Receives one string result: either a native handler's reply or the page's return value.
 */
package com.dm.mdstream.bridge;

public interface ResultCallBack {

  void onResult(String result);
}
