// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a banner, shown as a plain grey box of its
// AdSize. A load with an ad unit id succeeds and one without fails, answered later on the main
// looper; a click opens the ad, leaves the app and comes back.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class AdView extends View {
    private AdListener m_listener;
    private String m_adUnitId;
    private AdSize m_adSize;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdListener(AdListener listener) {
        m_listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        m_adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        m_adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        // An unset ad unit id fails the load here; the SDK's AdView throws IllegalStateException
        // instead.
        final boolean loaded = !TextUtils.isEmpty(m_adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A destroyed banner reports nothing
                if (m_listener == null) {
                    return;
                }
                if (loaded) {
                    m_listener.onAdLoaded();
                } else {
                    m_listener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_INVALID_REQUEST, "No ad unit id"));
                }
            }
        });
    }

    /**
     * Pausing and resuming stop and restart the refresh of a real banner; this one never refreshes.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        m_listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(m_adSize.getWidthInPixels(getContext()), m_adSize.getHeightInPixels(getContext()));
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (m_listener != null) {
            m_listener.onAdOpened();
            m_listener.onAdLeftApplication();
            m_listener.onAdClosed();
        }
        return true;
    }
}
