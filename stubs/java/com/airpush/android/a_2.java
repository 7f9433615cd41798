/*
 * Stand-in for the push-ad SDK started at boot: shows nothing and sends nothing.
 */
package com.airpush.android;

import android.content.Context;

public final class a_2 {

    public a_2(Context context, String appId, String apiKey) {
    }
}
