package com.galvovex.product.home.ui;

import android.os.Bundle;

import com.dm.mdstream.ui.StreamActivity;
import com.galvovex.product.base.BaseController;

/**
 * 日报详情页: shows the stream's details URL, kept by BaseController while it lives.
 */
public class PeoplesDailyDetailActivity extends StreamActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate; removed in onDestroy so that finishAll never holds a
        // destroyed page.
        BaseController.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        BaseController.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
