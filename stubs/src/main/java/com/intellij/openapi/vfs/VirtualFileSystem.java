// Stand-in for the IDE's virtual file system: file systems other than the local one are registered under the
// extension point com.intellij.virtualFileSystem and found by their protocol.
package com.intellij.openapi.vfs;

public abstract class VirtualFileSystem {
  public String getProtocol() {
    return null;
  }

  public VirtualFile findFileByPath(String path) {
    return null;
  }
}
