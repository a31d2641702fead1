/*
 * Declares ConfigResponse with one nested static class, SiteConfig; neither has members.
 */
package com.galvovex.product.welcome.beans;

public class ConfigResponse {

    public static class SiteConfig {
    }
}
