package com.galvovex.product.memberCenter.beans;

import com.google.gson.Gson;

/**
 * The logged-in account, cached as JSON for each site.
 */
public class Account {

    public static Account objectFromData(String str) {
        // Gson returns null for null or empty input.
        return new Gson().fromJson(str, Account.class);
    }
}
