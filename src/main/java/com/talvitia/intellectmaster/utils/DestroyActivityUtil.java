package com.talvitia.intellectmaster.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps open screens by name, so that they can be closed from elsewhere.
 */
public class DestroyActivityUtil {
    private static final Map<String, Activity> destoryMap = new HashMap<>();

    public static void addDestoryActivityToMap(Activity activity, String activityName) {
        destoryMap.put(activityName, activity);
    }
}
