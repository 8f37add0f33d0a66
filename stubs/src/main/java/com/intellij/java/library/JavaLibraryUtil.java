// Stand-in for the IDE's Java library look-ups: a module's Maven libraries ("Maven: group:artifact:version").
package com.intellij.java.library;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;

public final class JavaLibraryUtil {
  public static boolean hasLibraryJar(Module module, String mavenCoords) {
    for (OrderEntry entry : ModuleRootManager.getInstance(module).getOrderEntries()) {
      if (entry instanceof LibraryOrderEntry) {
        String name = ((LibraryOrderEntry)entry).getLibraryName();
        if (name != null && name.startsWith("Maven: ")) name = name.substring("Maven: ".length());
        if (name != null && (name.equals(mavenCoords) || name.startsWith(mavenCoords + ":"))) return true;
      }
    }
    return false;
  }
}
