// Stand-in for Google Mobile Ads: shows no ad and reaches no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public interface OnInitializationCompleteListener {
        void onInitializationComplete();
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete();
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
