/*
 * Lazily created singleton that restores the saved night mode on the application.
 */
package com.galvovex.product.nightmode.manager;

import android.content.Context;

import com.galvovex.product.ReaderApplication;

public class NightModeManager {
    private static NightModeManager instance;

    public static NightModeManager getInstance() {
        if (instance == null) {
            instance = new NightModeManager();
        }
        return instance;
    }

    /**
     * 恢复上次保存的夜间模式
     */
    public void init(ReaderApplication app) {
        // Reads isNight from readerMsg, and uses false when nothing has been saved yet.
        app.setNightMode(app.getSharedPreferences("readerMsg", Context.MODE_PRIVATE).getBoolean("isNight", false));
    }
}
