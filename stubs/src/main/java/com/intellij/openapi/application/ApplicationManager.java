// Stand-in for the IDE's application holder: the application's services come from the plug-in host.
package com.intellij.openapi.application;

import com.intellij.ide.plugins.PluginHost;

public final class ApplicationManager {
  private static final Application APPLICATION = new Application() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      return PluginHost.get().getService(serviceClass, null);
    }
  };

  public static Application getApplication() {
    return APPLICATION;
  }
}
