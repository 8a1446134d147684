/*
 * Loads one interstitial on request, keeps it until it is shown, and reports load, open, close and
 * leave events to native code through nativeRef. Native code calls loadInterstitial, which runs
 * doLoadAd on the UI thread, and calls showInterstitialIfLoaded once interstitialReceived has
 * fired. The load callback stores the ad and attaches a full-screen callback that keeps m_adOpened
 * current. onPluginStop reads that flag to report that the user left the application while the ad
 * was on screen.
 */
package net.brineza.plugins.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.brineza.plugins.Utils;

public class AdMobInterstitialItem extends AdMobItem {
    /**
     * The loaded ad waiting to be shown, or null; the load callback sets it, and both show and
     * destroy clear it.
     */
    private InterstitialAd m_interstitialAd;
    /**
     * True from the moment the ad appears until it is dismissed.
     */
    private boolean m_adOpened = false;

    public AdMobInterstitialItem(long nativeRef) {
        super(nativeRef);
    }

    //----------------------------JNI------------------------------
    public void loadInterstitial() {
        log("loadInterstitial() called");
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLoadAd();
            }
        });
    }

    /**
     * Dropping the cached ad means the next load starts a new request.
     */
    @Override
    public void onPluginDestroy() {
        super.onPluginDestroy();
        m_interstitialAd = null;
    }

    @Override
    public void onPluginStop() {
        super.onPluginStop();
        // An activity stop while the ad is on screen is reported as the user leaving the
        // application.
        if (m_adOpened)
            interstitialLeftApplication(m_nativeRef);
    }

    private void doLoadAd() {
        log("Load interstitial...");
        // A cached ad is reported as received again instead of loading a new one; m_interstitialAd
        // is cleared once shown, since an ad shows only once, so the next call loads a new one.
        if ( m_interstitialAd == null ) {

            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            List<String> testDevicesIds = new ArrayList<String>();
            // The test devices are a fixed ID plus any that the native side supplies.
            testDevicesIds.add("B3EEABB8EE11C2BE770B684D95219ECB");

            String[] extraTestDeviceIds = getTestDeviceIds(m_nativeRef);
            testDevicesIds.addAll(Arrays.asList(extraTestDeviceIds));

            boolean childDirected = isChildDirectedTreatment(m_nativeRef);
            log("Tag for child directed treatment: " + childDirected);
            boolean isDesignedForFamilies = isDesignedForFamilies(m_nativeRef);
            log("Designed for families: " + isDesignedForFamilies);
            requestBuilder.setIsDesignedForFamilies(isDesignedForFamilies);

            final RequestConfiguration configuration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDevicesIds)
                    .setTagForChildDirectedTreatment(childDirected ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                    .build();
            // This configuration is global to the SDK and covers every later request, banners
            // included.
            MobileAds.setRequestConfiguration(configuration);


            InterstitialAd.load(Utils.getQtActivity(),
                    getAdUnitId(m_nativeRef),
                    requestBuilder.build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            log("Interstitial loaded");
                            // The ad is stored before it is reported, so a show that native code
                            // asks for in response finds it.
                            m_interstitialAd = interstitialAd;

                            m_interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Closed is reported first, and then the flag is cleared so
                                    // that a later stop is not taken as leaving the application.
                                    interstitialClosed(m_nativeRef);
                                    m_adOpened = false;
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    m_adOpened = true;
                                    interstitialOpened(m_nativeRef);
                                }

                                // A failed show sends no event to native code, and
                                // showInterstitialIfLoaded has already dropped the ad.
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                }

                                @Override
                                public void onAdImpression() {
                                }
                            });

                            interstitialReceived(m_nativeRef);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error
                            log("Interstitial failed: " + loadAdError);
                            // Nothing is cached after a failure, so the next loadInterstitial
                            // makes a fresh request.
                            interstitialFailedToReceive(m_nativeRef);
                        }
                    });

        } else {
            interstitialReceived(m_nativeRef);
        }
    }

    /**
     * With no ad loaded, this does nothing and sends no event.
     */
    public void showInterstitialIfLoaded() {
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_interstitialAd != null ) {
                    m_interstitialAd.show(Utils.getQtActivity());
                    m_interstitialAd = null;
                }
            }
        });
    }

    public static native void interstitialReceived(long nativeRef);
    public static native void interstitialFailedToReceive(long nativeRef);
    public static native void interstitialOpened(long nativeRef);
    public static native void interstitialClosed(long nativeRef);
    /**
     * Sent from onPluginStop while the ad is open.
     */
    public static native void interstitialLeftApplication(long nativeRef);
}
