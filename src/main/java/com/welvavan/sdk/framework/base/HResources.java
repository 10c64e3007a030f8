package com.welvavan.sdk.framework.base;

import android.content.Context;

import com.mellerel.superutil.MResource;

/**
 * Looks resources up by name, so the SDK works whatever ids the host app's build gives them.
 * init(Context) must run first; the SDK's start does it.
 */
public class HResources {

    private static Context sContext;

    public static void init(Context context) {
        // Only the application context is kept, so this static holds no activity.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Each lookup returns 0 when the name is missing. Before init, every lookup fails on the null
     * context.
     */
    public static int layout(String name) {
        return MResource.getIdByName(sContext, "layout", name);
    }

    public static int id(String name) {
        return MResource.getIdByName(sContext, "id", name);
    }

    public static int style(String name) {
        return MResource.getIdByName(sContext, "style", name);
    }

    public static int drawable(String name) {
        return MResource.getIdByName(sContext, "drawable", name);
    }
}
