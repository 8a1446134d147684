package net.brineza.plugins;

import android.content.res.Configuration;

/**
 * Base of the plugin items that the native side creates with its own reference; while alive, an
 * item is told of VPlayActivity's lifecycle through the onPlugin hooks.
 */
public abstract class AbstractPluginItem {

  /**
   * Passed to every native call; 0 once the native item is gone.
   */
  protected volatile long m_nativeRef;

  public AbstractPluginItem(long nativeRef) {
    m_nativeRef = nativeRef;
    // Registration happens in the constructor, so Qt's current activity must be a VPlayActivity,
    // or construction throws ClassCastException.
    Utils.getVPlayActivity().addPluginItem(this);
  }

  protected void log(String message) {
    Utils.log(getClass().getSimpleName(), message);
  }

  public void onPluginResume() {
  }

  public void onPluginPause() {
  }

  public void onPluginStop() {
  }

  /**
   * Called when the activity is destroyed, and by the native side when its item goes away.
   */
  public void onPluginDestroy() {
    Utils.getVPlayActivity().removePluginItem(this);
    // This may run twice, once from the activity and once from the native side; the second run
    // changes nothing more.
    m_nativeRef = 0;
  }

  public void onPluginConfigurationChanged(Configuration config) {
  }
}
