package com.galvovex.product.okhttp.loader;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import okhttp3.OkHttpClient;

/**
 * Glide's GlideUrl loader over the app's OkHttpClient.
 */
public class OkHttpUrlLoaderFactory extends OkHttpUrlLoader.Factory {

    /**
     * Pass GlideClientProvider's client so that images share its pool.
     */
    public OkHttpUrlLoaderFactory(OkHttpClient client) {
        super(client);
    }
}
