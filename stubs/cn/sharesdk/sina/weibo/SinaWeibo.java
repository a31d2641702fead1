/*
 * Stand-in for a ShareSDK platform (social sharing service, not served by any registry): its name.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
