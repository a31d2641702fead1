package com.galvovex.product.core.glide;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient that Glide loads images with.
 */
public class GlideClientProvider {
    private static OkHttpClient client;

    /**
     * synchronized, so two first calls at once still create only one client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
