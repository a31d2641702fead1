/*
 * Stand-in for the ShareSDK social sharing service, which no registry serves: a platform keeps
 * what it was last asked to share and sends nothing.
 */
package cn.sharesdk.framework;

public class Platform {
    public ShareParams lastShared;

    public void share(ShareParams params) {
        // Only records the params; real ShareSDK sends them.
        lastShared = params;
    }

    public static class ShareParams {
        public String title;
        public String url;
        public String imageUrl;
        public String text;
    }
}
