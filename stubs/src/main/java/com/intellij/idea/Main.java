// Stand-in for the IDE's start: loads every plug-in on the class path and prints, for each, what it registered
// and anything that failed to load.
package com.intellij.idea;

import com.intellij.ide.plugins.PluginHost;
import com.intellij.openapi.project.HostProject;

public final class Main {
  public static void main(String[] args) {
    PluginHost host = PluginHost.get();
    HostProject project = new HostProject("launcher", System.getProperty("user.dir"));
    int failures = 0;
    for (PluginHost.Plugin plugin : host.getPlugins()) {
      System.out.println("plugin " + plugin.id + " (" + plugin.name + ")");
      for (String error : plugin.errors) {
        System.out.println("  FAILED " + error);
        failures++;
      }
      for (PluginHost.Registration r : plugin.registrations) {
        String status;
        try {
          host.create(r, r.kind.equals("projectService") ? project : null);
          status = "loaded";
        }
        catch (Throwable e) {
          status = "FAILED " + e.getMessage();
          failures++;
        }
        System.out.println("  " + r.kind + " " + r.className + ": " + status);
      }
    }
    System.out.println(host.getPlugins().size() + " plug-ins, " + failures + " failures");
    if (failures > 0) System.exit(1);
  }
}
