// Stand-in for the IDE's library look-ups over the project's libraries (ProjectRootManager).
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;

public class LibraryUtil {
  public static Library findLibraryByClass(String fqn, Project project) {
    String path = fqn.replace('.', '/') + ".class";
    for (Library library : ProjectRootManager.getInstance(project).getLibraries()) {
      for (VirtualFile root : library.getFiles(OrderRootType.CLASSES)) {
        if (root.findFileByRelativePath(path) != null) return library;
      }
    }
    return null;
  }

  public static Library findLibrary(Module module, String name) {
    // Searches every project library, not only the module's dependencies as the IDE does.
    for (Library library : ProjectRootManager.getInstance(module.getProject()).getLibraries()) {
      if (name.equals(library.getName())) return library;
    }
    return null;
  }
}
