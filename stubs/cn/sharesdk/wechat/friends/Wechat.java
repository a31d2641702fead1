/*
 * Stand-in for a ShareSDK platform (social sharing service, not served by any registry): its name.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
