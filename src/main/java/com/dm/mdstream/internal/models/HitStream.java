/*
 * Stream list reply: error fields, offsetPlusValue, and the topData and data article lists.
 */
package com.dm.mdstream.internal.models;

import java.util.List;

public class HitStream {

  public int errCode;
  public String errMsg;
  public int offsetPlusValue;
  public List<Article> topData;
  public List<Article> data;
}
