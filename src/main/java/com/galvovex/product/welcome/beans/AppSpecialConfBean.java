/*
 * Declares AppSpecialConfBean, which has no fields or methods of its own.
 */
package com.galvovex.product.welcome.beans;

public class AppSpecialConfBean {
}
