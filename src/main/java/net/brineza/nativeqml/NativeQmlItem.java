package net.brineza.nativeqml;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.qtproject.qt5.android.QtNative;

/**
 * Base of the native QML items that show an Android view in the app's activity; the native side
 * creates each with its own pointer.
 */
public abstract class NativeQmlItem
{
  protected static final String LOG_TAG = "NativeQmlItem";

  /**
   * nativePtr names the native item, which calls this one's public methods.
   */
  public NativeQmlItem(long nativePtr)
  {
    // Posted even from the UI thread, so that createView runs once the subclass is constructed
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run()
      {
        // The view fills the whole window and is added over the content already there. The
        // activity is the one Qt holds when the post runs.
        QtNative.activity().addContentView(createView(), new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      }
    });
  }


  /**
   * Called once, on the UI thread.
   */
  protected abstract View createView();
}
