/*
 * Stand-in for the ShareSDK social sharing service, which no registry serves: the platforms the
 * app names, one instance each; null for any other name.
 */
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    static {
        for (String name : new String[]{QQ.NAME, SinaWeibo.NAME, Wechat.NAME}) {
            PLATFORMS.put(name, new Platform());
        }
    }

    public static Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }
}
