/*
 * Runs one scripted session from start to end. It starts the activity, prints app facts, drives a
 * banner, an interstitial and a rewarded item through the activity's lifecycle, loads a web view,
 * calls into Java through the object bridge, shows a dialog and closes the app. Work that items
 * post to the main looper runs only when idle drains it, so most steps end with idle. Nothing is
 * asserted: the step headings and the printed callbacks are the output.
 */
package net.brineza.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.FutureTask;

import net.brineza.helper.VPlayActivity;
import net.brineza.nativeqml.dynamic.JsFunctionWrapper;
import net.brineza.nativeqml.dynamic.NativeObjectBridge;
import net.brineza.nativeqml.items.NativeWebViewItem;
import net.brineza.plugins.Utils;
import net.brineza.plugins.admob.AdMobBannerItem;
import net.brineza.plugins.admob.AdMobInterstitialItem;
import net.brineza.plugins.admob.AdMobRewardedVideoItem;
import net.brineza.support.AlertDialogBuilderAdapter;
import net.brineza.support.AppCompatAlertDialogBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: plays one short app as its native (C++/QML) side would, under Robolectric, through the
 * project's own classes; NativeSide answers the natives and prints each callback ("native <-").
 * Run it with: mvn test -Dtest=NativeSideExample
 */
@RunWith(RobolectricTestRunner.class)
public class NativeSideExample {
  /**
   * Thread codes passed to the bridge: 0 runs the call on the caller's thread and 1 runs it on the
   * UI thread.
   */
  private static final int THREAD_CURRENT = 0;
  private static final int THREAD_UI = 1;

  private static void step(String text) {
    System.out.println("\n== " + text);
  }

  /**
   * Runs every task queued on the main looper. Posted work, such as an item adding its view,
   * happens only here.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Settings must be registered before the item is built, because the item reads them through the
   * shadowed natives.
   */
  private static NativeSide.AdSettings adItem(long nativeRef, String adUnitId) {
    NativeSide.AdSettings item = new NativeSide.AdSettings();
    item.adUnitId = adUnitId;
    item.testDeviceIds = new String[] { "example-device" };
    NativeSide.settings.put(nativeRef, item);
    return item;
  }

  /**
   * Each ad here is finished through its dialog's positive button, and idle then delivers the
   * callbacks that follow the close.
   */
  private static void clickLatestDialog() {
    ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
  }

  @Test
  public void app() throws Exception {
    NativeSide.reset();
    ActivityController<VPlayActivity> app = Robolectric.buildActivity(VPlayActivity.class).setup();
    VPlayActivity activity = app.get();

    step("App facts from Utils");
    // Robolectric's device has no ANDROID_ID of its own
    Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "example-android-id");
    // getUserAgent runs on its own thread, as a native caller would run it, off the UI thread.
    // This loop keeps the main looper running until the task is done.
    FutureTask<String> userAgent = new FutureTask<String>(Utils::getUserAgent);
    new Thread(userAgent).start();
    while (!userAgent.isDone()) {
      idle();
    }
    System.out.println(Utils.getPackageTitle() + " (" + Utils.getPackageName() + ") " + Utils.getVersionName()
        + ", version code " + Utils.getVersionCode() + "\nuser agent: " + userAgent.get() + "\nUDID: " + Utils.getUdid());

    step("Smart banner shown at (0, 100), moved to (0, 200)");
    // Size code 5 is the smart banner, whose width follows the screen's width, so the rotation
    // below reloads it.
    adItem(1, "example-banner").bannerSize = 5;
    AdMobBannerItem banner = new AdMobBannerItem(1);
    banner.updateBannerPosition(0, 100);
    banner.setVisible(true);
    idle();
    // Moving a shown banner applies at once and needs no idle.
    banner.updateBannerPosition(0, 200);

    step("Activity paused, resumed and rotated: the smart banner reloads");
    // Pause and resume reach the banner through VPlayActivity. The landscape qualifier then makes
    // the configuration change a real rotation.
    app.pause().resume();
    RuntimeEnvironment.setQualifiers("+land");
    app.configurationChange();
    idle();

    step("Banner hidden");
    banner.setVisible(false);

    step("Interstitial loaded, shown and closed");
    adItem(2, "example-interstitial");
    AdMobInterstitialItem interstitial = new AdMobInterstitialItem(2);
    interstitial.loadInterstitial();
    idle();
    interstitial.showInterstitialIfLoaded();
    clickLatestDialog();

    step("Rewarded video loaded, watched and closed");
    adItem(3, "example-rewarded");
    AdMobRewardedVideoItem rewarded = new AdMobRewardedVideoItem(3);
    rewarded.loadRewardedVideo();
    idle();
    rewarded.showRewardedVideoIfLoaded();
    clickLatestDialog();

    step("WebView item loading a URL");
    // The web view joins the content view only when idle runs the item's posted view creation. A
    // URL given before that is loaded once the view exists.
    new NativeWebViewItem(4).loadUrl("http://localhost/index.html");
    idle();
    ViewGroup content = activity.findViewById(android.R.id.content);
    // The newest child of the content view is the web view just added.
    System.out.println("WebView shows " + ((WebView) content.getChildAt(content.getChildCount() - 1)).getUrl());

    step("Bridge: an instance method on the UI thread, a static method, a constructor, a field");
    // Numbers arrive as doubles, as they would from JavaScript. The bridge narrows 0.0 to the int
    // index for List.get. Because this call runs on the UI thread, its result arrives only when
    // the looper is drained.
    new NativeObjectBridge(5, new ArrayList<String>(Collections.singletonList("qml"))).invokeMethod("get", 0.0, THREAD_UI, 1, false);
    NativeObjectBridge integerClass = new NativeObjectBridge(6, Integer.class);
    // With isStatic true the call goes to Integer.toHexString(255) on the class itself.
    // newInstance then calls an Integer constructor with 42.
    integerClass.invokeMethod("toHexString", 255.0, THREAD_CURRENT, 2, true);
    integerClass.newInstance(42.0, THREAD_CURRENT, 3);
    NativeObjectBridge point = new NativeObjectBridge(7, new Point(1, 2));
    // 5.0 is narrowed to the int field before it is set, so the field reads back as 5.
    point.setField("x", 5.0);
    System.out.println("field x of the point: " + point.getField("x"));

    step("Bridge: a JS function as a button's click listener");
    Button button = new Button(activity);
    // The bridge turns the JS function into an OnClickListener proxy, so the click below records a
    // callFunction line with the button as its argument.
    new NativeObjectBridge(8, button).invokeMethod("setOnClickListener", new JsFunctionWrapper(9), THREAD_CURRENT, 4, false);
    button.performClick();

    step("Dialog through AlertDialogBuilderAdapter");
    AlertDialogBuilderAdapter dialog = new AppCompatAlertDialogBuilder(new AlertDialog.Builder(activity));
    dialog.setTitle("Brineza").setMessage("Hello from the dialog adapter")
        .setPositiveButton("OK", (d, which) -> System.out.println("dialog: OK clicked")).show();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();

    step("App closed: the plugin items are destroyed");
    // Destroy makes each item run onPluginDestroy, which drops the item from the activity and
    // zeroes its reference. The later setVisible then prints no callback.
    app.pause().stop().destroy();
    banner.setVisible(true);
    idle();
    System.out.println("done");
  }
}
