/*
 * Holds the fake native state in static maps and a list that every Robolectric test in the process
 * shares, so each test calls reset before it builds its items. Each shadow class stands in for the
 * native methods of one project class. Getters answer from the settings stored under the native
 * reference. Callbacks turn their name and arguments into one text line, which is printed and
 * appended to calls. The bridge shadow also stores each result under its callback id.
 */
package net.brineza.host;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.brineza.nativeqml.dynamic.JsFunctionWrapper;
import net.brineza.nativeqml.dynamic.NativeObjectBridge;
import net.brineza.plugins.admob.AdMobBannerItem;
import net.brineza.plugins.admob.AdMobInterstitialItem;
import net.brineza.plugins.admob.AdMobItem;
import net.brineza.plugins.admob.AdMobRewardedVideoItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the app's native (C++/QML) side, a host that can't run here: Robolectric shadows of the
 * project's native methods, registered in robolectric.properties. The settings getters answer what
 * was set for each native reference; every callback is printed and kept in calls, and the results
 * of the bridge's calls in results, by callback id.
 */
public class NativeSide {

  /**
   * What a native ad item is set to in QML.
   */
  public static class AdSettings {
    /**
     * The fields are public and are read at call time, so a test can change them after its item
     * exists and the item's next native query sees the new value.
     */
    public String adUnitId = "";
    public int bannerSize;
    public String[] testDeviceIds = new String[0];
    public boolean childDirected;
    public boolean designedForFamilies;
  }

  /**
   * These are synchronized wrappers and a copy-on-write list because shadows run on the UI thread
   * or a background thread while the test thread reads or clears the same collections, as when
   * results is polled for a background call.
   */
  public static final Map<Long, AdSettings> settings = Collections.synchronizedMap(new HashMap<Long, AdSettings>());
  public static final List<String> calls = new CopyOnWriteArrayList<String>();
  public static final Map<Long, Object> results = Collections.synchronizedMap(new HashMap<Long, Object>());

  public static void reset() {
    settings.clear();
    calls.clear();
    results.clear();
  }

  /**
   * A reference with no entry gets fresh defaults that are not stored: an empty ad unit id, size
   * code 0, no test devices and both flags false. Changes to that returned object are lost, so
   * configure an item by putting into settings.
   */
  public static AdSettings settings(long nativeRef) {
    AdSettings item = settings.get(nativeRef);
    return item != null ? item : new AdSettings();
  }

  /**
   * Builds one line from the name, the reference and then each argument, separated by spaces. For
   * example, callFunction for pointer 6 with arguments {"hi"} gives "callFunction 6 [hi]".
   */
  static void callback(String name, long nativeRef, Object... args) {
    StringBuilder line = new StringBuilder(name).append(' ').append(nativeRef);
    for (Object arg : args) {
      // An Object[] argument goes through Arrays.deepToString, so arrays nested inside it print
      // their contents rather than an identity string.
      line.append(' ').append(arg instanceof Object[] ? Arrays.deepToString((Object[])arg) : arg);
    }
    // stdout gets the line with a "native <- " prefix, while calls gets it bare, which is the form
    // the tests compare against.
    System.out.println("native <- " + line);
    calls.add(line.toString());
  }

  /**
   * Every settings getter answers through settings(nativeRef), so an unconfigured reference reads
   * the defaults rather than failing.
   */
  @Implements(AdMobItem.class)
  public static class ShadowAdMobItem {
    @Implementation
    protected static boolean isChildDirectedTreatment(long nativeRef) { return settings(nativeRef).childDirected; }
    @Implementation
    protected static boolean isDesignedForFamilies(long nativeRef) { return settings(nativeRef).designedForFamilies; }
    @Implementation
    protected static String getAdUnitId(long nativeRef) { return settings(nativeRef).adUnitId; }
    @Implementation
    protected static String[] getTestDeviceIds(long nativeRef) { return settings(nativeRef).testDeviceIds; }
  }

  @Implements(AdMobBannerItem.class)
  public static class ShadowAdMobBannerItem extends ShadowAdMobItem {
    /**
     * Each callback shadow only records the call and never answers, so the Java item sees no
     * reaction from the native side.
     */
    @Implementation
    protected static void adReceived(long nativeRef) { callback("adReceived", nativeRef); }
    @Implementation
    protected static void adFailedToReceive(long nativeRef) { callback("adFailedToReceive", nativeRef); }
    @Implementation
    protected static void adOpened(long nativeRef) { callback("adOpened", nativeRef); }
    @Implementation
    protected static void adLeftApplication(long nativeRef) { callback("adLeftApplication", nativeRef); }
    @Implementation
    protected static void adClosed(long nativeRef) { callback("adClosed", nativeRef); }
    /**
     * Width and height are recorded as given, for example "sizeUpdated 1 320 50" for size code 1.
     */
    @Implementation
    protected static void sizeUpdated(long nativeRef, int width, int height) { callback("sizeUpdated", nativeRef, width, height); }
    @Implementation
    protected static int getBannerSize(long nativeRef) { return settings(nativeRef).bannerSize; }
  }

  @Implements(AdMobInterstitialItem.class)
  public static class ShadowAdMobInterstitialItem extends ShadowAdMobItem {
    @Implementation
    protected static void interstitialReceived(long nativeRef) { callback("interstitialReceived", nativeRef); }
    @Implementation
    protected static void interstitialFailedToReceive(long nativeRef) { callback("interstitialFailedToReceive", nativeRef); }
    @Implementation
    protected static void interstitialOpened(long nativeRef) { callback("interstitialOpened", nativeRef); }
    @Implementation
    protected static void interstitialClosed(long nativeRef) { callback("interstitialClosed", nativeRef); }
    @Implementation
    protected static void interstitialLeftApplication(long nativeRef) { callback("interstitialLeftApplication", nativeRef); }
  }

  @Implements(AdMobRewardedVideoItem.class)
  public static class ShadowAdMobRewardedVideoItem extends ShadowAdMobItem {
    @Implementation
    protected static void rewardedVideoReceived(long nativeRef) { callback("rewardedVideoReceived", nativeRef); }
    @Implementation
    protected static void rewardedVideoFailedToReceive(long nativeRef) { callback("rewardedVideoFailedToReceive", nativeRef); }
    @Implementation
    protected static void rewardedVideoOpened(long nativeRef) { callback("rewardedVideoOpened", nativeRef); }
    @Implementation
    protected static void rewardedVideoClosed(long nativeRef) { callback("rewardedVideoClosed", nativeRef); }
    @Implementation
    protected static void rewardedVideoStarted(long nativeRef) { callback("rewardedVideoStarted", nativeRef); }
    @Implementation
    protected static void rewardedVideoLeftApplication(long nativeRef) { callback("rewardedVideoLeftApplication", nativeRef); }
    /**
     * Recorded with the amount and then vcKey, for example "rewardedVideoRewarded 6 10 coins".
     */
    @Implementation
    protected static void rewardedVideoRewarded(long nativeRef, int amount, String vcKey) { callback("rewardedVideoRewarded", nativeRef, amount, vcKey); }
  }

  @Implements(NativeObjectBridge.class)
  public static class ShadowNativeObjectBridge {
    @Implementation
    protected static void methodInvoked(long nativePointer, long callbackId, Object result) {
      // The result is stored before the line is recorded, keyed by callbackId and not by pointer.
      // A null result is stored too, so containsKey separates a call that answered null from one
      // that has not answered yet.
      results.put(callbackId, result);
      callback("methodInvoked", nativePointer, callbackId, result);
    }
  }

  /**
   * A JS function returns nothing here.
   */
  @Implements(JsFunctionWrapper.class)
  public static class ShadowJsFunctionWrapper {
    @Implementation
    protected static Object callFunction(long nativePointer, Object[] arguments) {
      // The cast passes the array as one argument instead of spreading it as varargs, so callback
      // prints it as a single bracketed list.
      callback("callFunction", nativePointer, (Object)arguments);
      return null;
    }
  }
}
