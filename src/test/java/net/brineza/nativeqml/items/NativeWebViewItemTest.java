/*
 * Checks that a web view item holds a URL given before its view exists and loads it once idle runs
 * the posted view creation, with JavaScript and zoom enabled. It also checks that a later URL
 * loads at once, with no idle.
 */
package net.brineza.nativeqml.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.brineza.helper.VPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeWebViewItemTest
{
  @Test
  public void loadsUrlsBeforeAndAfterTheViewExists()
  {
    VPlayActivity activity = Robolectric.buildActivity(VPlayActivity.class).setup().get();
    NativeWebViewItem item = new NativeWebViewItem(1);
    item.loadUrl("http://localhost/first");
    shadowOf(Looper.getMainLooper()).idle();

    ViewGroup content = activity.findViewById(android.R.id.content);
    // The item's view is the last one added to the content view.
    WebView view = (WebView)content.getChildAt(content.getChildCount() - 1);
    assertEquals("http://localhost/first", shadowOf(view).getLastLoadedUrl());
    assertTrue(view.getSettings().getJavaScriptEnabled());
    assertTrue(view.getSettings().supportZoom());

    item.loadUrl("http://localhost/second");
    assertEquals("http://localhost/second", shadowOf(view).getLastLoadedUrl());
  }
}
