// Stand-in for the IDE's virtual file manager: file:// URLs are found on the local disk.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.impl.HostVirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;

public class VirtualFileManager {
  private static final VirtualFileManager INSTANCE = new VirtualFileManager();

  public static VirtualFileManager getInstance() {
    return INSTANCE;
  }

  public VirtualFile findFileByUrl(String url) {
    if (url == null || !url.startsWith("file://")) return null;
    Path path = Path.of(VfsUtilCore.urlToPath(url));
    return Files.exists(path) ? new HostVirtualFile(path) : null;
  }
}
