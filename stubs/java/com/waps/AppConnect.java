/*
 * Stand-in for the ad SDK's offer wall: shows nothing and sends nothing.
 */
package com.waps;

import android.content.Context;

public final class AppConnect {
    private static final AppConnect INSTANCE = new AppConnect();

    public static AppConnect getInstance(Context context) {
        return INSTANCE;
    }

    public void showOffers(Context context) {
    }

    public void showMore(Context context) {
    }
}
