/*
 * Stand-in for the analytics agent: records nothing and sends nothing.
 */
package com.tracking.agent;

import android.content.Context;

public final class TrackingAgent {

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
