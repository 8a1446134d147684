/*
 * Static helpers for plugins that run inside the Qt Android activity. Most of them start from the
 * activity returned by QtNative: package and version lookups, the WebView user agent, a hashed
 * device id and default shared preferences. The remaining helpers join collections, turn org.json
 * trees into plain Maps and Lists, and write debug logs.
 */
package net.brineza.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.brineza.helper.VPlayActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.qtproject.qt5.android.QtNative;

public class Utils {

  private static final boolean DEBUG_LOG = false;

  public static Activity getQtActivity() {
    return QtNative.activity();
  }

  public static VPlayActivity getVPlayActivity() {
    Activity activity = getQtActivity();
    // Any other activity type is logged and then thrown as a ClassCastException, so a wrong
    // manifest setup fails at the first call.
    if( activity instanceof VPlayActivity ) {
      return (VPlayActivity)activity;
    } else {
      String error = "ERROR: In order to use Felgo Plugins you have to set the application name " +
          "to <net.brineza.helper.VPlayApplication> and activity name to net.brineza.helper.VPlayActivity in " +
          "your AndroidManifest file. See https://felgo.com/doc/android-gradle/#androidmanifest-xml-file for more details.";
      Log.e("VPlay", error);
      throw new ClassCastException(error);
    }
  }

  public static String getPackageName() {
    return getQtActivity().getPackageName();
  }

  public static String getPackageTitle() {
    // The title stays empty when the package lookup throws; the "" + concatenation turns the
    // CharSequence label into a String.
    String title = "";
    try {
      final PackageManager pm = getQtActivity().getPackageManager();
      title =""+pm.getApplicationLabel(pm.getApplicationInfo(getPackageName(), 0));
    } catch (Exception ex) {
    }

    return title;
  }

  public static String getVersionCode() {
    String versionCode = "";
    try {
      // The integer version code becomes a string, and the result is empty if the lookup fails.
      versionCode =""+ getQtActivity().getPackageManager()
          .getPackageInfo(getPackageName(), 0).versionCode;
    } catch (Exception ex) {
    }

    return versionCode;
  }

  public static String getVersionName() {
    String versionName = "";
    try {
      versionName = getQtActivity().getPackageManager()
          .getPackageInfo(getPackageName(), 0).versionName;
    } catch (Exception ex) {
    }

    return versionName;
  }

  public static String getUserAgent() {

    final StringBuffer ua = new StringBuffer();

    // The WebView must be created on the UI thread; block until it has reported the user agent
    Runnable task = new Runnable() {
      @Override
      public void run()
      {
        try {
          ua.append( new WebView(getQtActivity()).getSettings().getUserAgentString() );
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Wakes the caller that is waiting on this same Runnable; this runs whether or not the
        // user agent could be read.
        synchronized (this) { notify(); }
      }
    };

    // The caller holds the task lock while posting, and wait releases it. The UI thread's
    // synchronized block therefore can only notify after the caller has started waiting.
    synchronized (task) {
      getQtActivity().runOnUiThread(task);
      try { task .wait();} catch (Exception ex) {}
    }
    return ua.toString();
  }

  public static String getUdid() {
    String deviceId = Settings.Secure.getString(getQtActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

    try {
      // The ANDROID_ID is hashed into a name-based (MD5) UUID, so the raw id is not returned. If
      // the encoding is rejected, the raw id is kept.
      deviceId = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString();
    } catch (UnsupportedEncodingException e) {
    }
    return deviceId;
  }

  public static SharedPreferences getSharedPreferences(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  public static SharedPreferences getSharedPreferences() {
    return getSharedPreferences( getQtActivity().getApplicationContext() );
  }

  /**
   * Null and empty-text elements are skipped; a delimiter stands between the kept ones.
   */
  public static String join(Collection<?> col, String delim) {
    // Example: [a, null, "", b] with "," gives "a,b". A null collection gives an empty string.
    if( col == null )
      return "";
    Iterator iter = col.iterator();

    StringBuilder sb = new StringBuilder();
    while (iter.hasNext()) {
      Object elem = iter.next();
      String str = elem == null ? "" :  elem.toString();
      if( str.length() > 0 ) {
        if (sb.length() > 0)
          sb.append(delim);
        sb.append(elem);
      }
    }
    return sb.toString();
  }

  public static Map<String, Object> toMap(JSONObject object) {
    Map<String, Object> map = new HashMap<String, Object>();

    Iterator<String> keysItr = object.keys();
    while(keysItr.hasNext()) {
      String key = keysItr.next();
      // A key whose get throws is stored with a null value. Nested JSONArray and JSONObject values
      // are converted recursively, so the result holds no org.json containers.
      Object value = null; try { value = object.get(key);} catch (JSONException e) {}

      if(value instanceof JSONArray) {
        value = toList((JSONArray) value);
      } else if(value instanceof JSONObject) {
        value = toMap((JSONObject) value);
      }
      map.put(key, value);
    }
    return map;
  }

  public static List<Object> toList(JSONArray array) {
    List<Object> list = new ArrayList<Object>();
    for(int i = 0; i < array.length(); i++) {
      // Indices are kept in order; an entry that cannot be read becomes null instead of being
      // dropped.
      Object value = null; try { value = array.get(i); } catch (JSONException e) {}
      if(value instanceof JSONArray) {
        value = toList((JSONArray) value);
      } else if(value instanceof JSONObject) {
        value = toMap((JSONObject) value);
      }
      list.add(value);
    }
    return list;
  }


  public static void log(String tag, String string){
    // Output only appears when DEBUG_LOG is true. The message is then prefixed with this class
    // name and the given tag.
    if (DEBUG_LOG) {
      String toPrint = "Felgo: " + tag + ": " + string;
      Log.d("FELGO", Utils.class.getName() + "." + toPrint);
    }
  }

  public static void logw(String tag, String string) {
    if (DEBUG_LOG) {
      String toPrint = "Felgo: " + tag + ": " + string;
      Log.w("FELGO", Utils.class.getName() + "." + toPrint);
    }
  }

  public static void loge(String tag, String string) {
    if (DEBUG_LOG) {
      String toPrint = "Felgo: " + tag + ": " + string;
      Log.e("FELGO", Utils.class.getName() +"." + toPrint);
    }
  }

}
