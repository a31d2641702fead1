/*
 * A utility class with no fields or methods of its own.
 */
package com.galvovex.product.util;

public class TaskSubmitUtil {
}
