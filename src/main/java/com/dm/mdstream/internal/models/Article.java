/*
 * Holds three identifier strings as public fields, with no behavior.
 */
package com.dm.mdstream.internal.models;

public class Article {

  public String topId;
  public String interruptId;
  public String trueId;
}
