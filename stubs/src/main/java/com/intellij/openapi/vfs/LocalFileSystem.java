// Stand-in for the IDE's local file system: files on disk.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.impl.HostVirtualFile;

import java.io.File;

public class LocalFileSystem extends VirtualFileSystem {
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();

  public static LocalFileSystem getInstance() {
    return INSTANCE;
  }

  public VirtualFile findFileByIoFile(File file) {
    return file.exists() ? new HostVirtualFile(file.toPath()) : null;
  }

  public VirtualFile findFileByPath(String path) {
    return findFileByIoFile(new File(path));
  }

  public boolean isCaseSensitive() {
    return !new File("A").equals(new File("a"));
  }

  /**
   * Unlike the IDE, this stub does no refresh and only checks the disk.
   */
  public VirtualFile refreshAndFindFileByPath(String path) {
    return findFileByPath(path);
  }
}
