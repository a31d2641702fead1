package com.galvovex.product.bean;

/**
 * A news column; subscribed columns are cached as Gson JSON.
 */
public class Column {
}
