/*
 * Checks Utils against the Robolectric app: the package facts, the user agent, a UDID derived from
 * ANDROID_ID and the shared preferences. It also checks that plugin items need a VPlayActivity,
 * and it covers the join and JSON conversion helpers.
 */
package net.brineza.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.FutureTask;

import net.brineza.helper.VPlayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qtproject.qt5.android.QtNative;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

  @Test
  public void appAndDeviceFacts() throws Exception {
    VPlayActivity activity = Robolectric.buildActivity(VPlayActivity.class).setup().get();
    assertEquals("net.brineza.app", Utils.getPackageName());
    assertEquals("Brineza App", Utils.getPackageTitle());
    assertEquals("1", Utils.getVersionCode());
    assertEquals("1.0", Utils.getVersionName());

    // The native side asks from its own thread, while the UI thread keeps running
    FutureTask<String> userAgent = new FutureTask<String>(Utils::getUserAgent);
    new Thread(userAgent).start();
    while (!userAgent.isDone()) {
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(userAgent.get().length() > 0);

    Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
    // The UDID is the name-based UUID of the ANDROID_ID's UTF-8 bytes, so the same device id
    // always gives the same UDID.
    assertEquals(UUID.nameUUIDFromBytes("android-id".getBytes("utf8")).toString(), Utils.getUdid());

    Utils.getSharedPreferences().edit().putString("key", "value").commit();
    // The getter without arguments and the one taking the activity reach the same preferences.
    assertEquals("value", Utils.getSharedPreferences(activity).getString("key", null));
  }

  @Test
  public void pluginsNeedVPlayActivity() {
    // With a plain Activity as Qt's activity, the item constructor's call to
    // Utils.getVPlayActivity fails with a ClassCastException whose message names VPlayActivity.
    QtNative.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
    try {
      new AbstractPluginItem(1) {};
      fail();
    } catch (ClassCastException e) {
      assertTrue(e.getMessage().contains("net.brineza.helper.VPlayActivity"));
    }
  }

  @Test
  public void dataHelpers() throws Exception {
    // Empty and null entries are skipped rather than joined as blanks, and a null list gives an
    // empty string.
    assertEquals("a;b", Utils.join(Arrays.asList("", "a", null, "b", ""), ";"));
    assertEquals("", Utils.join(null, ";"));

    JSONObject json = new JSONObject("{\"n\": 1, \"list\": [true, {\"s\": \"x\"}, [2]], \"map\": {\"null\": null}}");
    // Nested JSON arrays become lists and nested objects become maps, while a JSON null stays
    // JSONObject.NULL rather than Java null.
    assertEquals(1, Utils.toMap(json).get("n"));
    assertEquals(Arrays.asList(true, Collections.singletonMap("s", "x"), Arrays.asList(2)), Utils.toMap(json).get("list"));
    assertEquals(Collections.singletonMap("null", JSONObject.NULL), Utils.toMap(json).get("map"));
    assertEquals(Arrays.asList(Collections.emptyMap()), Utils.toList(new JSONArray("[{}]")));
  }
}
