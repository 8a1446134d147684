/*
 * Drives the banner, interstitial and rewarded video items through the activity and compares, in
 * order, the callbacks each one sends to NativeSide. Every test starts from a reset NativeSide and
 * a fresh VPlayActivity. Settings for a reference are stored before its item is built, and idle
 * runs the work queued on the main looper. assertCalls checks the recorded lines and then empties
 * them, so each block sees only its own callbacks.
 */
package net.brineza.plugins.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;

import net.brineza.helper.VPlayActivity;
import net.brineza.host.NativeSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdMobItemsTest {
  private ActivityController<VPlayActivity> m_controller;

  @Before
  public void setUp() {
    NativeSide.reset();
    m_controller = Robolectric.buildActivity(VPlayActivity.class).setup();
  }

  /**
   * bannerSize is the size code the banner item reads. In these tests, 1 gives 320 by 50, 4 gives
   * 728 by 90 and 5 gives the screen width by 50.
   */
  private static NativeSide.AdSettings settings(long nativeRef, String adUnitId, int bannerSize) {
    NativeSide.AdSettings settings = new NativeSide.AdSettings();
    settings.adUnitId = adUnitId;
    settings.bannerSize = bannerSize;
    NativeSide.settings.put(nativeRef, settings);
    return settings;
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Returns null when no AdView is among the content view's children, which is how a hidden banner
   * shows here.
   */
  private AdView banner() {
    ViewGroup content = m_controller.get().findViewById(android.R.id.content);
    for (int i = 0; i < content.getChildCount(); ++i) {
      if (content.getChildAt(i) instanceof AdView)
        return (AdView) content.getChildAt(i);
    }
    return null;
  }

  private static void assertCalls(String... calls) {
    assertEquals(Arrays.asList(calls), NativeSide.calls);
    NativeSide.calls.clear();
  }

  private static void closeLatestDialog() {
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
  }

  @Test
  public void bannerShowsMovesReloadsAndHides() throws Exception {
    NativeSide.AdSettings settings = settings(1, "banner-unit", 1);
    settings.testDeviceIds = new String[] { "device-1" };
    settings.childDirected = true;
    AdMobBannerItem item = new AdMobBannerItem(1);
    item.updateBannerPosition(10, 20);
    item.setVisible(true);
    idle();
    // sizeUpdated comes before adReceived, with 320 by 50 for size code 1.
    assertCalls("sizeUpdated 1 320 50", "adReceived 1");
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner().getLayoutParams();
    assertEquals(10, params.leftMargin);
    assertEquals(20, params.topMargin);
    RequestConfiguration configuration = MobileAds.getRequestConfiguration();
    // The ads SDK's request configuration lists a fixed id first and then the configured device.
    // childDirected sets the child-directed tag.
    assertEquals(Arrays.asList("B3EEABB8EE11C2BE770B684D95219ECB", "device-1"), configuration.getTestDeviceIds());
    assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, configuration.getTagForChildDirectedTreatment());

    // The move applies at once, with no idle.
    item.updateBannerPosition(30, 40);
    assertEquals(40, ((FrameLayout.LayoutParams) banner().getLayoutParams()).topMargin);
    banner().performClick();
    // The moved banner reports its size again, and the click leads to opened, left application and
    // closed, in that order.
    assertCalls("sizeUpdated 1 320 50", "adOpened 1", "adLeftApplication 1", "adClosed 1");

    // The same size code keeps the banner, another one loads a new banner of its size
    AdView first = banner();
    item.bannerChanged();
    idle();
    assertCalls();
    settings.bannerSize = 4;
    item.bannerChanged();
    idle();
    assertCalls("sizeUpdated 1 728 90", "adReceived 1");
    assertNotSame(first, banner());

    // Native calls come from Qt's thread, so a move may be queued behind the hide
    Thread qtThread = new Thread(() -> {
      item.setVisible(false);
      item.updateBannerPosition(0, 0);
    });
    qtThread.start();
    qtThread.join();
    idle();
    assertNull(banner());
    // After idle no banner remains and no callback was sent, so the queued move did not bring the
    // banner back.
    assertCalls();
  }

  @Test
  public void bannerRetriesAFailedLoadOnce() {
    NativeSide.AdSettings settings = settings(2, "", 1);
    AdMobBannerItem item = new AdMobBannerItem(2);
    item.setVisible(true);
    // The retry asks for the ad unit id again
    settings.adUnitId = "banner-unit";
    idle();
    // The failed first load reports nothing; only the retry's success is seen.
    assertCalls("sizeUpdated 2 320 50", "adReceived 2");

    item.setVisible(false);
    settings.adUnitId = "";
    item.setVisible(true);
    settings.adUnitId = "banner-unit";
    idle();
    // The load and its one retry both fail, so the failure is reported once and no banner is
    // shown.
    assertCalls("adFailedToReceive 2");
    assertNull(banner());

    // A size code outside 1 to 5 requests nothing
    settings.bannerSize = 6;
    item.setVisible(true);
    idle();
    assertCalls();
  }

  @Test
  public void lifecycleReachesLiveItems() {
    settings(3, "banner-unit", 5);
    AdMobBannerItem item = new AdMobBannerItem(3);
    item.setVisible(true);
    idle();
    // The smart banner's width is the display width, which the rotation changes.
    int width = m_controller.get().getResources().getDisplayMetrics().widthPixels;
    assertCalls("sizeUpdated 3 " + width + " 50", "adReceived 3");

    // A rotation reloads the smart banner at the new screen width
    AdView before = banner();
    RuntimeEnvironment.setQualifiers("+land");
    m_controller.configurationChange();
    idle();
    assertNotSame(before, banner());
    assertEquals(Configuration.ORIENTATION_LANDSCAPE, m_controller.get().getResources().getConfiguration().orientation);
    width = m_controller.get().getResources().getDisplayMetrics().widthPixels;
    assertCalls("sizeUpdated 3 " + width + " 50", "adReceived 3");

    // Each lifecycle step reaches the item. Destroy removes the banner and zeroes the item's
    // reference, so setVisible afterwards sends nothing.
    m_controller.pause().resume().pause().stop().destroy();
    idle();
    assertNull(banner());
    item.setVisible(true);
    idle();
    assertCalls();
  }

  @Test
  public void interstitialLoadsShowsAndCloses() {
    settings(4, "interstitial-unit", 0);
    settings(5, "", 0);
    AdMobInterstitialItem item = new AdMobInterstitialItem(4);
    // Showing before any load sends nothing.
    item.showInterstitialIfLoaded();
    item.loadInterstitial();
    new AdMobInterstitialItem(5).loadInterstitial();
    idle();
    // Reference 5 has an empty ad unit id, so its load fails while reference 4 succeeds.
    assertCalls("interstitialReceived 4", "interstitialFailedToReceive 5");

    item.showInterstitialIfLoaded();
    // Showing opens the ad, and stopping the activity while the ad is shown is reported as leaving
    // the application.
    m_controller.pause().stop();
    assertCalls("interstitialOpened 4", "interstitialLeftApplication 4");
    // Closing the ad's dialog closes the ad.
    closeLatestDialog();
    assertCalls("interstitialClosed 4");

    // A shown ad is spent, so the next load fetches a new one
    item.loadInterstitial();
    idle();
    item.showInterstitialIfLoaded();
    assertCalls("interstitialReceived 4", "interstitialOpened 4");
  }

  @Test
  public void rewardedVideoLoadsShowsRewardsAndCloses() {
    settings(6, "rewarded-unit", 0);
    settings(7, "", 0);
    AdMobRewardedVideoItem item = new AdMobRewardedVideoItem(6);
    item.loadRewardedVideo();
    new AdMobRewardedVideoItem(7).loadRewardedVideo();
    idle();
    assertCalls("rewardedVideoReceived 6", "rewardedVideoFailedToReceive 7");

    item.showRewardedVideoIfLoaded();
    m_controller.pause().stop();
    closeLatestDialog();
    // The reward, amount 10 with key coins, is sent before closed.
    assertCalls("rewardedVideoOpened 6", "rewardedVideoStarted 6", "rewardedVideoLeftApplication 6",
        "rewardedVideoRewarded 6 10 coins", "rewardedVideoClosed 6");

    // A shown video is spent, so the next load fetches a new one
    item.loadRewardedVideo();
    idle();
    item.showRewardedVideoIfLoaded();
    closeLatestDialog();
    // Without a stop in between, this time no left application call is sent.
    assertCalls("rewardedVideoReceived 6", "rewardedVideoOpened 6", "rewardedVideoStarted 6",
        "rewardedVideoRewarded 6 10 coins", "rewardedVideoClosed 6");

    // Stopping after the video closed is not leaving from it
    m_controller.restart();
    m_controller.pause().stop();
    assertCalls();
  }
}
