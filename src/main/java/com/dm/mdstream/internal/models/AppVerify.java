/*
 * Reply to the app-key check: errCode, errMsg and the packageName it names.
 */
package com.dm.mdstream.internal.models;

public class AppVerify {

  public int errCode;
  public String errMsg;
  public String packageName;
}
