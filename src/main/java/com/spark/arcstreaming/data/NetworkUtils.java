/*
 * Static helpers: one builds the header map for authenticated API calls from the token held in
 * UserPrefs, the other tells tablets from phones by the smallest screen width.
 */
package com.spark.arcstreaming.data;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NetworkUtils {

    /**
     * Headers for a request made as the signed-in user.
     */
    public static Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        // A new UserPrefs is made on every call, so the token read is always the latest one
        // stored.
        headers.put("Authorization", "Bearer " + new UserPrefs(context).getToken());
        headers.put("Accept", "application/json");
        return headers;
    }

    /**
     * A smallest screen width of 600dp or more.
     */
    public static boolean isTablet(Context context) {
        // For example, a smallest width of 600 counts as a tablet and 599 does not.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
