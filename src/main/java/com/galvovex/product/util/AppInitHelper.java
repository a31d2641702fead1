/*
 * Helper whose constructor receives the running ReaderApplication instance.
 */
package com.galvovex.product.util;

import com.galvovex.product.ReaderApplication;

public class AppInitHelper {

    public AppInitHelper(ReaderApplication app) {
    }
}
