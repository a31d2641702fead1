package com.galvovex.product.subscribe.bean;

import java.io.Serializable;

/**
 * Only XYEntity is Serializable, so only it can go into lists DataCache stores.
 */
public class XYSelfMediaBean {

    /**
     * A followed self-media account, cached by Java serialization.
     */
    public static class XYEntity implements Serializable {
    }
}
