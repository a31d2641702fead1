/*
 * Parses a JSON array into a list of Column.
 */
package com.galvovex.product.util;

import com.galvovex.product.bean.Column;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ColumnParser {

    /**
     * 解析 saveSubscribedColumns 保存的栏目 JSON
     */
    public static List<Column> parse(String json) {
        // The TypeToken keeps the element type; without it, items would come back as maps.
        return new Gson().fromJson(json, new TypeToken<List<Column>>() {}.getType());
    }
}
