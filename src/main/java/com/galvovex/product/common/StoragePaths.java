/*
 * Gives the fonts folder path inside the application's internal files directory.
 */
package com.galvovex.product.common;

import com.galvovex.product.ReaderApplication;

public class StoragePaths {

    /**
     * 下载字体的目录
     */
    public static String getFontPath() {
        return ReaderApplication.getInstance().getFilesDir() + "/fonts/";
    }
}
