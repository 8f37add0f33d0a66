// Stand-in for the IDE's library: a name and its roots.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

public interface Library {
  String getName();

  VirtualFile[] getFiles(OrderRootType rootType);
}
