// Stand-in for the Google Mobile Ads SDK, which no registry here serves: starting the SDK and its global request configuration.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {
    private static RequestConfiguration m_requestConfiguration = new RequestConfiguration.Builder().build();

    /**
     * Answers later on the main looper; this stand-in has no mediation adapters to report.
     */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {
                    @Override
                    public Map<String, Object> getAdapterStatusMap() {
                        return Collections.emptyMap();
                    }
                });
            }
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        m_requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return m_requestConfiguration;
    }
}
