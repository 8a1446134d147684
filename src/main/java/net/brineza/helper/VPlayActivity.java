/*
 * Keeps the live plugin items in one list and hands each of them resume, pause, stop and
 * configuration changes after the Qt activity has handled the event itself. On destroy the items
 * are told first, and the activity's own teardown runs after them.
 */
package net.brineza.helper;

import android.content.res.Configuration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.brineza.plugins.AbstractPluginItem;

import org.qtproject.qt5.android.bindings.QtActivity;

/**
 * The app's activity, which plugins need: it hands its lifecycle on to every live plugin item.
 */
public class VPlayActivity extends QtActivity {

  /**
   * Items leave the list from their own onPluginDestroy, while onDestroy goes through it.
   */
  private final List<AbstractPluginItem> m_pluginItems = new CopyOnWriteArrayList<AbstractPluginItem>();

  public void addPluginItem(AbstractPluginItem item) {
    // A list keeps duplicates, so an item added twice gets every callback twice.
    m_pluginItems.add(item);
  }

  public void removePluginItem(AbstractPluginItem item) {
    m_pluginItems.remove(item);
  }

  @Override
  protected void onResume() {
    super.onResume();
    for (AbstractPluginItem item : m_pluginItems) {
      item.onPluginResume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    for (AbstractPluginItem item : m_pluginItems) {
      item.onPluginPause();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    for (AbstractPluginItem item : m_pluginItems) {
      item.onPluginStop();
    }
  }

  @Override
  protected void onDestroy() {
    // The items run before super.onDestroy tears the activity down. Each item removes itself
    // during this loop, and the copy-on-write list allows that because the loop walks a snapshot
    // taken when it began.
    for (AbstractPluginItem item : m_pluginItems) {
      item.onPluginDestroy();
    }
    super.onDestroy();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    for (AbstractPluginItem item : m_pluginItems) {
      item.onPluginConfigurationChanged(newConfig);
    }
  }
}
