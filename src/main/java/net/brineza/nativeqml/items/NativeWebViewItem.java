/*
 * Wraps an Android WebView so it can be shown as a native QML item. createView builds and
 * configures the view; loadUrl can be called before or after that. loadUrl always runs its work on
 * the UI thread: once m_view exists it loads the URL directly, otherwise it stores the URL in
 * m_initialUrl. createView then loads that stored URL as soon as the view is built.
 */
package net.brineza.nativeqml.items;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.brineza.nativeqml.NativeQmlItem;

import org.qtproject.qt5.android.QtNative;

public class NativeWebViewItem extends NativeQmlItem
{
  private WebView m_view;
  private String m_initialUrl;

  public NativeWebViewItem(long nativePtr)
  {
    super(nativePtr);
  }


  @Override
  protected WebView createView()
  {
    m_view = new WebView(QtNative.activity());
    m_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

    // Set a transparent background
    m_view.setBackgroundColor(Color.TRANSPARENT);

    // Set WebViewClients so new URLs keep being displayed in the WebView
    m_view.setWebViewClient(new WebViewClient() {
      // Returning false lets the WebView load the requested URL itself instead of handing it to
      // another app; the request is only logged.
      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request)
      {
        Log.d(LOG_TAG, "shouldOverrideUrlLoading: " + request);
        return false;
      }
    });
    m_view.setWebChromeClient(new WebChromeClient());

    // Set some global WebView settings
    WebSettings settings = m_view.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setUseWideViewPort(true);
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);

    // Load initial URL if set
    if (m_initialUrl != null) {
      // Picks up a URL that loadUrl stored before the view existed.
      m_view.loadUrl(m_initialUrl);
    }

    return m_view;
  }


  public void loadUrl(final String url)
  {
    QtNative.activity().runOnUiThread(new Runnable() {
      @Override
      public void run()
      {
        // Before createView has run, the URL is buffered, and a later call overwrites an earlier
        // one, so only the last URL is loaded.
        if (m_view != null) {
          m_view.loadUrl(url);
        } else {
          m_initialUrl = url;
        }
      }
    });
  }
}
