/*
 * Shows one AdMob banner over the Qt activity at a pixel offset chosen by native code, and reports
 * its load, open, close, leave and size events back through nativeRef. Native code drives it
 * through setVisible, bannerChanged and updateBannerPosition, each of which posts its work to the
 * UI thread. Showing builds a new AdView in requestAd, and hiding destroys the view instead of
 * hiding it. The view joins the content only when its first ad loads, and the stored position is
 * applied then. m_adView and m_lastAdSize are the shared state: a null view means no banner, and
 * the last size decides whether a size change needs a new request.
 */
package net.brineza.plugins.admob;

import android.content.res.Configuration;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.brineza.plugins.Utils;

public class AdMobBannerItem extends AdMobItem {
    /**
     * Codes returned by the native getBannerSize; getAdSize maps each one to an AdSize constant,
     * and any other code yields no banner.
     */
    private final static int Standard320x50 = 1;
    private final static int MediumRect300x250 = 2;
    private final static int Large468x60 = 3;
    private final static int LeaderBoard728x90 = 4;
    private final static int Smart = 5;

    /**
     * The current banner, or null when it is hidden, has failed or is destroyed; each request
     * replaces it rather than reusing it.
     */
    private AdView m_adView;
    /**
     * Last position given to updateBannerPosition, kept even while no view exists so that
     * onAdLoaded can place a new banner there.
     */
    private int m_x;
    private int m_y;
    /**
     * Size of the current view; bannerChanged compares it by reference with the newly mapped size,
     * which works because getAdSize returns the shared AdSize constants.
     */
    private AdSize m_lastAdSize;
    /**
     * Allows one automatic reload after a failed load; it is set in the constructor and cleared on
     * the first failure, so only one failure in this object's life leads to a retry.
     */
    private boolean retry;

    /**
     * Starts the Mobile Ads SDK for the Qt activity; the listener only logs each adapter's status,
     * and requestAd does not wait for it.
     */
    public AdMobBannerItem(long nativeRef) {
        super(nativeRef);
        MobileAds.initialize(Utils.getQtActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                log("MobileAds initialization complete: " + initializationStatus.getAdapterStatusMap());
            }
        });
        retry = true;
    }


    /**
     * Passes activity resume and pause on to the banner so it restarts or stops its refresh; with
     * no view, both do nothing.
     */
    @Override
    public void onPluginResume() {
        if (m_adView != null) {
            m_adView.resume();
        }
    }

    @Override
    public void onPluginPause() {
        if (m_adView != null) {
            m_adView.pause();
        }
    }

    /**
     * Destroying the view is posted to the UI thread because it detaches the view from its parent.
     */
    @Override
    public void onPluginDestroy() {
        super.onPluginDestroy();
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyAdView();
            }
        });
    }

    /**
     * Only a smart banner is rebuilt, since its size follows the screen width; clearing
     * m_lastAdSize makes bannerChanged see null differ from SMART_BANNER and request again, even
     * with an unchanged size code.
     */
    @Override
    public void onPluginConfigurationChanged(Configuration config) {
        log("Configuration changed, reload banner");
        if ( m_adView != null && m_lastAdSize == AdSize.SMART_BANNER ) {
            log("Really reload!");
            m_lastAdSize = null;
            bannerChanged();
        }
    }

    //-----------------------------JNI-----------------------------
    public void setVisible(final boolean visible) {
        // The reference is checked again inside the task because the task runs later than this
        // call.
        if (m_nativeRef == 0)
            return;
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_nativeRef == 0)
                    return;
                // The new view is not attached yet, so the resume below acts on a detached view
                // until onAdLoaded adds it.
                if (m_adView == null && visible) {
                    requestAd();
                }

                if (m_adView != null) {
                    if (visible) {
                        m_adView.resume();
                    } else {
                        // Hiding destroys the banner, so showing it again loads a fresh ad at
                        // whatever size is current then.
                        destroyAdView();
                    }
                }
            }
        });
    }

    public void bannerChanged() {
        log("bannerChanged() called");
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no view nothing happens, and the next setVisible(true) picks up the size
                // through requestAd. Example: if the code moves from 1 to 4, BANNER differs from
                // LEADERBOARD, so a LEADERBOARD banner is requested.
                if ( m_adView != null ) {
                    final AdSize size = getAdSize();
                    if ( m_lastAdSize != size ) {
                        requestAd();
                    }
                }
            }
        });
    }

    public void updateBannerPosition(final int x, final int y) {
        // The position is stored before the early return, so a banner created later still uses it.
        m_x = x;
        m_y = y;
        if (m_adView == null)
            return;
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A hide or failed load queued before this task may have cleared the view.
                if (m_adView == null)
                    return;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) m_adView.getLayoutParams();
                // Params are null until onAdLoaded attaches the view; that callback then calls
                // this method again.
                if (layoutParams == null)
                    return;

                // Top-left gravity makes the margins a pixel offset from the content's top-left
                // corner.
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                m_adView.setLayoutParams(layoutParams);
                m_adView.invalidate();
                m_adView.forceLayout();

                // The measured width and height go to sizeUpdated so native code can lay out
                // around the banner.
                Display display = Utils.getQtActivity().getWindowManager().getDefaultDisplay();
                m_adView.measure(display.getWidth(), display.getHeight());
                sizeUpdated(m_nativeRef, m_adView.getMeasuredWidth(), m_adView.getMeasuredHeight());
            }
        });
    }

    /**
     * Must run on the UI thread because it creates and destroys views; it is reached from posted
     * tasks and from the failure callback.
     */
    private void requestAd() {
        if (m_nativeRef == 0)
            return;

        // An unknown size code stops here and leaves any current view in place.
        m_lastAdSize = getAdSize();
        if ( m_lastAdSize == null )
            return;

        // The old view is torn down first so that only one banner exists at a time.
        destroyAdView();

        m_adView = new AdView(Utils.getQtActivity());
        m_adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                log("Ad loaded");
                // A view that is already attached, as after a refresh, is not added again; only
                // its first load attaches it and applies the stored position.
                if (m_adView != null && m_adView.getParent() == null) {
                    Utils.getQtActivity().addContentView(m_adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    updateBannerPosition(m_x, m_y);
                }
                adReceived(m_nativeRef);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The first failure requests again, which destroys this view and builds a new one;
                // a later failure is reported to native code and removes the banner.
                if ( retry ) {
                    retry = false;
                    requestAd();
                } else {
                    log("Ad failed: " + loadAdError);
                    adFailedToReceive(m_nativeRef);
                    destroyAdView();
                }
            }

            @Override
            public void onAdOpened() {
                adOpened(m_nativeRef);
            }

            @Override
            public void onAdClosed() {
                adClosed(m_nativeRef);
            }

            @Override
            public void onAdLeftApplication() {
                log("Java ad left application");
                adLeftApplication(m_nativeRef);
            }
        });

        m_adView.setAdUnitId(getAdUnitId(m_nativeRef));
        m_adView.setAdSize(m_lastAdSize);

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        // The test devices are a fixed ID plus any that the native side supplies.
        List<String> testDevicesIds = new ArrayList<String>();
        testDevicesIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        String[] extraTestDeviceIds = getTestDeviceIds(m_nativeRef);
        testDevicesIds.addAll(Arrays.asList(extraTestDeviceIds));

        boolean childDirected = isChildDirectedTreatment(m_nativeRef);
        log("Tag for child directed treatment: " + childDirected);
        boolean isDesignedForFamilies = isDesignedForFamilies(m_nativeRef);
        log("Designed for families: " + isDesignedForFamilies);
        requestBuilder.setIsDesignedForFamilies(isDesignedForFamilies);


        // This configuration is global to the SDK and covers every request made after it, not just
        // this banner.
        final RequestConfiguration configuration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDevicesIds)
                .setTagForChildDirectedTreatment(childDirected ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                .build();
        MobileAds.setRequestConfiguration(configuration);

        m_adView.loadAd(requestBuilder.build());
    }

    /**
     * Detaches and destroys the current view, if there is one; must run on the UI thread.
     */
    private void destroyAdView() {
        // The parent is read before destroy so the view can still be removed from it afterwards.
        if (m_adView != null) {
            ViewGroup parent = (ViewGroup) m_adView.getParent();
            m_adView.pause();
            m_adView.destroy();
            if (parent != null)
                parent.removeView(m_adView);
            // setVisible, bannerChanged and updateBannerPosition test this null to know there is
            // no banner.
            m_adView = null;
        }
    }

    /**
     * Returns null for any code outside 1 to 5; for example, 2 gives MEDIUM_RECTANGLE.
     */
    private AdSize getAdSize() {
        int size = getBannerSize(m_nativeRef);
        AdSize adSize = null;
        switch (size)
        {
            case Standard320x50:
                adSize = AdSize.BANNER;
                break;

            case MediumRect300x250:
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;

            case Large468x60:
                adSize = AdSize.FULL_BANNER;
                break;

            case LeaderBoard728x90:
                adSize = AdSize.LEADERBOARD;
                break;

            case Smart:
                adSize = AdSize.SMART_BANNER;
                break;
        }
        return adSize;
    }

    public native static void adReceived(long nativeRef);
    public native static void adFailedToReceive(long nativeRef);
    public native static void adOpened(long nativeRef);
    public native static void adLeftApplication(long nativeRef);
    public native static void adClosed(long nativeRef);
    /**
     * Reports the measured banner size in pixels after each position update.
     */
    public native static void sizeUpdated(long nativeRef, int width, int height);
    public native static int getBannerSize(long nativeRef);
}
