package com.dm.mdstream;

import android.graphics.drawable.Drawable;

/**
 * Styling of the stream pages' action bar, filled by the host; a field left unset keeps the
 * default look.
 */
public class ActionBarConfig {

  /**
   * Colour given to the toolbar's title text.
   */
  public int actionbarTitleColor;
  public Drawable actionbarBackground;
  public Drawable actionbarBackIcon;
  /**
   * Only used when true; the menu's share item then shows actionbarShareIcon.
   */
  public boolean useActionbarShareIcon;
  public Drawable actionbarShareIcon;
  /**
   * Read each time the page reports a title, so turning it off later keeps the title already
   * shown.
   */
  public boolean showActionbarTitle;

  public int getActionbarTitleColor() {
    return actionbarTitleColor;
  }

  public Drawable getActionbarBackground() {
    return actionbarBackground;
  }

  public Drawable getActionbarBackIcon() {
    return actionbarBackIcon;
  }

  public boolean isUseActionbarShareIcon() {
    return useActionbarShareIcon;
  }

  public Drawable getActionbarShareIcon() {
    return actionbarShareIcon;
  }

  public boolean isShowActionbarTitle() {
    return showActionbarTitle;
  }
}
