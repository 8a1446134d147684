/*
 * Loads a rewarded video on request, shows it once, and reports load, open, start, close, reward
 * and leave events to native code through nativeRef. loadRewardedVideo and
 * showRewardedVideoIfLoaded both post their work to the UI thread. doLoadAd builds the request
 * settings from native getters, and its load callback stores m_ad along with a full-screen
 * callback. That callback keeps m_adOpened true while the video is on screen, so onPluginStop can
 * report that the user left the application.
 */
package net.brineza.plugins.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.brineza.plugins.Utils;

/**
 * Java side of one native rewarded video item; a loaded ad is kept until it is shown or the item
 * is destroyed.
 */
public class AdMobRewardedVideoItem extends AdMobItem {
    /**
     * The loaded ad not yet shown; the load callback sets it, and both show and destroy clear it.
     */
    private RewardedAd m_ad;
    /**
     * True from the moment the video appears until it is dismissed.
     */
    private boolean m_adOpened = false;

    public AdMobRewardedVideoItem(long nativeRef) {
        super(nativeRef);
    }

    //----------------------------JNI------------------------------
    public void loadRewardedVideo() {
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLoadAd();
            }
        });
    }

    /**
     * With no ad loaded, this does nothing and sends no event.
     */
    public void showRewardedVideoIfLoaded() {
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_ad != null) {
                    // The reward listener can fire after m_ad has been cleared, so it relies only
                    // on m_nativeRef and the reward item.
                    m_ad.show(Utils.getQtActivity(), new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            log("onRewarded! currency: " + rewardItem.getType() + "  amount: " + rewardItem.getAmount());
                            // The reward type is passed as vcKey; for example, a reward of 10
                            // coins calls rewardedVideoRewarded with 10 and "coins".
                            rewardedVideoRewarded(m_nativeRef, rewardItem.getAmount(), rewardItem.getType());
                        }
                    });
                    m_ad = null;
                }
            }
        });
    }

    /**
     * Dropping the cached ad means the next load starts a new request.
     */
    @Override
    public void onPluginDestroy() {
        super.onPluginDestroy();
        m_ad = null;
    }

    @Override
    public void onPluginStop() {
        super.onPluginStop();
        // An activity stop while the video is on screen is reported as the user leaving the
        // application.
        if (m_adOpened) {
            rewardedVideoLeftApplication(m_nativeRef);
        }
    }



    private void doLoadAd() {
        // A cached ad is reported as received again instead of being reloaded; m_ad is cleared
        // once shown, since an ad shows only once, so the next call loads a new one.
        if ( m_ad == null ) {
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


            RewardedAd.load(Utils.getQtActivity(),
                    getAdUnitId(m_nativeRef),
                    requestBuilder.build(),
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            log("Rewarded video loaded");
                            // The ad is stored before it is reported, so a show that native code
                            // asks for in response finds it.
                            m_ad = rewardedAd;
                            m_ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Closed is reported first, and then the flag is cleared so
                                    // that a later stop is not taken as leaving the application.
                                    rewardedVideoClosed(m_nativeRef);
                                    m_adOpened = false;
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Opened and started are sent together because the showing
                                    // callback is the only playback signal handled here.
                                    m_adOpened = true;
                                    rewardedVideoOpened(m_nativeRef);
                                    rewardedVideoStarted(m_nativeRef);
                                }

                                // A failed show sends no event to native code, and
                                // showRewardedVideoIfLoaded has already dropped the ad.
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                }

                                @Override
                                public void onAdImpression() {
                                }
                            });
                            rewardedVideoReceived(m_nativeRef);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error.
                            log("Rewarded video failed to load: " + loadAdError);
                            // Nothing is cached after a failure, so the next loadRewardedVideo
                            // makes a fresh request.
                            rewardedVideoFailedToReceive(m_nativeRef);
                        }
                    });
        } else {
            rewardedVideoReceived(m_nativeRef);
        }
    }

    public native static void rewardedVideoReceived(long nativeRef);
    public native static void rewardedVideoFailedToReceive(long nativeRef);
    public native static void rewardedVideoOpened(long nativeRef);
    public native static void rewardedVideoClosed(long nativeRef);
    public native static void rewardedVideoStarted(long nativeRef);
    public native static void rewardedVideoLeftApplication(long nativeRef);
    /**
     * amount and vcKey carry the amount and type of the reward item.
     */
    public native static void rewardedVideoRewarded(long nativeRef, int amount, String vcKey);
}
