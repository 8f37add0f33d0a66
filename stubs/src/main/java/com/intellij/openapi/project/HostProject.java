// Stand-in for the IDE's open project: a name and a base path, its services created by the plug-in host.
package com.intellij.openapi.project;

import com.intellij.ide.plugins.PluginHost;

public class HostProject implements Project {
  private final String name;
  private final String basePath;

  public HostProject(String name, String basePath) {
    this.name = name;
    this.basePath = basePath;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getBasePath() {
    return basePath;
  }

  @Override
  public <T> T getService(Class<T> serviceClass) {
    return PluginHost.get().getService(serviceClass, this);
  }
}
