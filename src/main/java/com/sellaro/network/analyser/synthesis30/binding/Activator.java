package com.sellaro.network.analyser.synthesis30.binding;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator of the plug-in: its shared instance holds the preference store
 * that {@link PreferencePage} reads and writes.
 */
public class Activator extends AbstractUIPlugin {

  private static Activator plugin;

  public Activator() {

    plugin = this;
  }

  /**
   * @return the shared instance, set when the host starts the bundle.
   */
  public static Activator getPlugin() {

    return plugin;
  }
}
