/*
 * Stand-in for a ShareSDK platform (social sharing service, not served by any registry): its name.
 */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
