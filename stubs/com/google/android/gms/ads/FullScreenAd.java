// Stand-in for the Google Mobile Ads SDK, which no registry here serves: what its full-screen ads share here. A load
// with an ad unit id succeeds and one without fails, answered later on the main looper; the ad
// shows once, as a dialog in the activity, and closing the dialog dismisses it.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class FullScreenAd {
    private FullScreenContentCallback m_callback;
    private boolean m_shown;

    protected static <AdT extends FullScreenAd> void load(String adUnitId, final AdT ad, final AdLoadCallback<AdT> callback) {
        final boolean loaded = !TextUtils.isEmpty(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    callback.onAdLoaded(ad);
                } else {
                    callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_INVALID_REQUEST, "No ad unit id"));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        m_callback = callback;
    }

    /**
     * Shows the ad with one button, which calls onButton before the dialog closes.
     */
    protected void showDialog(Activity activity, String button, DialogInterface.OnClickListener onButton) {
        if (m_shown) {
            if (m_callback != null) {
                m_callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown"));
            }
            return;
        }
        m_shown = true;
        new AlertDialog.Builder(activity)
                .setTitle("Test ad")
                .setPositiveButton(button, onButton)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (m_callback != null) {
                            m_callback.onAdDismissedFullScreenContent();
                        }
                    }
                })
                .show();
        // onAdImpression is never called here, whereas the SDK reports an impression after a show.
        if (m_callback != null) {
            m_callback.onAdShowedFullScreenContent();
        }
    }
}
