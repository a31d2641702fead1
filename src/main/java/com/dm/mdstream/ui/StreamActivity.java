/*
 * Hosts one stream fragment under a toolbar, styling the action bar from the reporter's
 * ActionBarConfig when one is set. The intent extra "detailsH5Url" picks the mode: a non-empty
 * value opens the details fragment, otherwise the list fragment is built from "recKey". The chosen
 * fragment and the isInDetailsPage flag are kept so the options menu offers a share item only in
 * details mode. A tap on that item passes the fragment's activity context and latest share info to
 * the configured ShareCallBack.
 */
package com.dm.mdstream.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.dm.mdstream.ActionBarConfig;
import com.dm.mdstream.R;
import com.dm.mdstream.internal.MediumReporter;
import com.dm.mdstream.internal.ShareCallBack;

public class StreamActivity extends AppCompatActivity {

  /**
   * Set in onCreate; read by onOptionsItemSelected to fetch the share data.
   */
  public StreamFragment streamFragment;
  /**
   * True when the detailsH5Url extra is non-empty; gates the share menu.
   */
  public boolean isInDetailsPage;

  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_stream);
    final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    // The toolbar must become the support action bar before getSupportActionBar can return it
    // below.
    setSupportActionBar(toolbar);

    final ActionBar actionbar = getSupportActionBar();
    if (actionbar != null) {
      // Blank until a loaded page reports a title through the fragment's onGotTitle.
      actionbar.setTitle("");
      actionbar.setDisplayHomeAsUpEnabled(true);
      actionbar.setHomeButtonEnabled(true);

      final ActionBarConfig abc = MediumReporter.getInstance().getStreamBuilder().getActionBarConfig();
      if (abc != null) {
        int colorTitle = abc.getActionbarTitleColor();
        // Zero is treated as no color configured, so the toolbar keeps its theme title color.
        if (colorTitle != 0) {
          toolbar.setTitleTextColor(colorTitle);
        }
        final Drawable drawableBg = abc.getActionbarBackground();
        if (drawableBg != null) {
          actionbar.setBackgroundDrawable(drawableBg);
        }
        Drawable drawableBack = abc.getActionbarBackIcon();
        // With no configured back icon, the bundled ic_home_back drawable is used; this branch
        // only runs when a config exists.
        if (drawableBack == null) {
          drawableBack = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_home_back, null);
        }
        actionbar.setHomeAsUpIndicator(drawableBack);
      }
    }
    final String detailsH5Url = getIntent().getStringExtra("detailsH5Url");
    final String recKey = getIntent().getStringExtra("recKey");

    // TextUtils.isEmpty is true for null or "", so a missing extra also selects list mode.
    isInDetailsPage = !TextUtils.isEmpty(detailsH5Url);
    streamFragment = isInDetailsPage
        ? StreamDetailsFragment.newInstance(detailsH5Url)
        : StreamListFragment.newInstance(recKey);

    // commitAllowingStateLoss lets the replace go through even after state has been saved.
    getSupportFragmentManager().beginTransaction().replace(R.id.container, streamFragment)
        .commitAllowingStateLoss();
  }

  @Override public boolean onCreateOptionsMenu(final Menu menu) {
    final ActionBarConfig abc = MediumReporter.getInstance().getStreamBuilder().getActionBarConfig();
    // The menu is inflated only in details mode and only when the config asks for a share icon;
    // otherwise it stays empty, but true is still returned.
    if (isInDetailsPage && abc != null && abc.isUseActionbarShareIcon()) {
      getMenuInflater().inflate(R.menu.menu, menu);

      final Drawable actionbarShareIcon = abc.getActionbarShareIcon();
      if (actionbarShareIcon != null) {
        // Replaces the first item's icon, relying on the share action being the first item in
        // R.menu.menu.
        menu.getItem(0).setIcon(actionbarShareIcon);
      }
    }
    return true;
  }

  @Override public boolean onOptionsItemSelected(final MenuItem item) {
    final int id = item.getItemId();
    //noinspection SimplifiableIfStatement
    if (id == android.R.id.home) {
      // The home/up arrow closes the activity rather than walking a back stack.
      finish();
      return true;
    }
    if (id == R.id.action_share) {
      final ShareCallBack shareCallBack = MediumReporter.getInstance().getStreamBuilder().getShareCallBack();
      if (shareCallBack != null) {
        // Share info is whatever the page last pushed through onGotShareInfo, and may be null if
        // nothing has arrived yet.
        shareCallBack
            .onShare(streamFragment.getActivityContext(), streamFragment.getShareInfo());
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
