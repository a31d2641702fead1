/*
 * Stand-in for the JMLink deep-link service SDK, which no registry serves: init does nothing,
 * so the app starts without the service.
 */
package cn.jiguang.jmlinksdk.api;

import android.content.Context;

public class JMLinkAPI {
    private static final JMLinkAPI INSTANCE = new JMLinkAPI();

    public static JMLinkAPI getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
