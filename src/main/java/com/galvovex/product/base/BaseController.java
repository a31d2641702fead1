/*
 * Lazily created singleton holding a list of activities. Callers add and remove activities, and
 * finishAll finishes every listed one and then empties the list. Adding the same activity twice
 * lists it twice, and each remove takes out one entry.
 */
package com.galvovex.product.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities, so that exiting can finish them all.
 */
public class BaseController {
    private static BaseController instance;
    public List<Activity> activities = new ArrayList<>();

    public static BaseController getInstance() {
        if (instance == null) {
            instance = new BaseController();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // Loops over a copy, so removals made while activities finish cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
