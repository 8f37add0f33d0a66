// Stand-in for the IDE's directory scopes.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

public class GlobalSearchScopesCore {
  public static GlobalSearchScope directoryScope(Project project, VirtualFile directory, boolean withSubdirectories) {
    return new GlobalSearchScope() {
      @Override
      public boolean contains(VirtualFile file) {
        return file != null && (withSubdirectories ? VfsUtilCore.isAncestor(directory, file, true) : directory.equals(file.getParent()));
      }
    };
  }
}
